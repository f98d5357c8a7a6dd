/*
 * Contract for announcing a document change once the current transaction commits.
 */
package pl.edu.sybeto.jupiter.services.storage;

import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;

public interface StorageEvents {

    void publishDocumentChangedEventAfterCommit(RemovableDocumentBean document);
}

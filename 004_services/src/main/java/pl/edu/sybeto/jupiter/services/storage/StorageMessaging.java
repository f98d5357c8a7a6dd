/*
 * Declares a hook that reports a document change after the transaction commits.
 */
package pl.edu.sybeto.jupiter.services.storage;

import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;

public interface StorageMessaging {
    void sendChangedMessageAfterCommit(RemovableDocumentBean document);
}

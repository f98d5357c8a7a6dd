/*
 * Contract for recording an expected asynchronous change to a document, clearing it, and checking
 * a document against it.
 */
package pl.edu.sybeto.jupiter.services.publishing.completion.anticipator;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;

public interface AsyncActionCompletionAnticipator {
    <T extends BaseDocumentDataBean> void anticipateActionCompletion(T document);
    <T extends BaseDocumentDataBean> void markActionCompleted(T document);
    <T extends BaseDocumentDataBean> boolean isActionCompleted(T document);
}

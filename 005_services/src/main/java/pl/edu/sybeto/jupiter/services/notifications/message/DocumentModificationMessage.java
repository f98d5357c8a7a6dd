/*
 * A notification whose payload is a document reference; it is never persisted and has an empty
 * target user.
 */
package pl.edu.sybeto.jupiter.services.notifications.message;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

public class DocumentModificationMessage extends AbstractNotificationMessage<DocumentReferenceBean> {

    private final DocumentReferenceBean documentReferenceBean;

    /**
     * Stores the reference as given; null is not rejected.
     */
    public DocumentModificationMessage(DocumentReferenceBean documentReferenceBean) {
        this.documentReferenceBean = documentReferenceBean;
    }

    @Override
    public boolean isPersistable() {
        return false;
    }

    @Override
    public String getTargetUser() {
        // Returns an empty string rather than null.
        return "";
    }

    @Override
    public DocumentReferenceBean getPayload() {
        return documentReferenceBean;
    }

}

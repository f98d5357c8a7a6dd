/*
 * Abstract notification base that adds one archive document reference to the shared notification
 * fields. Concrete subclasses set the type in their constructors, and the document is assigned
 * separately through the setter.
 */
package pl.edu.sybeto.jupiter.services.api.model.notifications;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;

public abstract class DocumentNotificationBean extends NotificationReferenceBean {

    private static final long serialVersionUID = -7994149305207030591L;

    /**
     * Null until setDocument is called, because no constructor fills it.
     */
    private ArchiveDocumentReferenceBean document;

    public void setDocument(ArchiveDocumentReferenceBean document) {
        this.document = document;
    }

    public ArchiveDocumentReferenceBean getDocument() {
        return document;
    }

}

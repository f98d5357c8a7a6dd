package pl.edu.sybeto.jupiter.services.api.model.query.notifications;

/**
 * Query on collection of {@link DocumentNotification}s for a given document.
 *
 */
public class DocumentNotificationQuery extends NotificationQuery<DocumentNotificationQuery> {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1165270853750048413L;

    /**
     * Identificator of the document associated with the {@link DocumentNotification}
     */
    private String            documentId;


    /**
     * Sets identificator of the document associated with the {@link DocumentNotification}
     */
    public void setDocumentId(String documentId) {
        // No validation; a null id is stored as given.
        this.documentId = documentId;
    }

    /**
     * Gets identificator of the document associated with the {@link DocumentNotification}
     */
    public String getDocumentId() {
        return documentId;
    }
}

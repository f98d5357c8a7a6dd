package pl.edu.sybeto.jupiter.services.api.model.query.notifications;

/**
 * Query on collection of {@link PublishingProcessNotification}s.
 *
 */
public class PublishingProcessNotificationQuery extends NotificationQuery<PublishingProcessNotificationQuery> {

    /**
     * Equal to the other notification queries' value; changing it breaks reading previously
     * serialized instances of this class.
     */
    private static final long serialVersionUID = -1165270853750048413L;

    /**
     * Identificator of the publishing process associated with the {@link PublishingProcessNotification}s.
     */
    private Long              publishingProcessId;


    /**
     * @param publishingProcessId the publishingProcessId to set
     */
    public void setPublishingProcessId(Long publishingProcessId) {
        // Boxed Long, so null can be stored.
        this.publishingProcessId = publishingProcessId;
    }

    /**
     * @return the publishingProcessId
     */
    public Long getPublishingProcessId() {
        return publishingProcessId;
    }

}

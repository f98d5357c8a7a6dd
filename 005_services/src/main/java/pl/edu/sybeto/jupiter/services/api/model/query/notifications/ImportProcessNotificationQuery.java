package pl.edu.sybeto.jupiter.services.api.model.query.notifications;

/**
 * Query on collection of {@link ImportProcessNotification}s.
 *
 */
public class ImportProcessNotificationQuery extends NotificationQuery<ImportProcessNotificationQuery> {

    /**
     * Same value as DocumentNotificationQuery's; serialVersionUID is checked per class, so the
     * match has no effect across classes.
     */
    private static final long serialVersionUID = -1165270853750048413L;

    /**
     * Identificator of the import process associated with the {@link ImportProcessNotification}s.
     */
    private Long              importProcessId;


    /**
     * @param importProcessId the importProcessId to set
     */
    public void setImportProcessId(Long importProcessId) {
        // Boxed Long, so null can be stored.
        this.importProcessId = importProcessId;
    }

    /**
     * @return the importProcessId
     */
    public Long getImportProcessId() {
        return importProcessId;
    }

}

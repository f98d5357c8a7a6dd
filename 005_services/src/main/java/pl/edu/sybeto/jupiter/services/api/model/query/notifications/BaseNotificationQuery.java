package pl.edu.sybeto.jupiter.services.api.model.query.notifications;

/**
 * Base query on collection of {@link Notification}s.
 *
 */
public class BaseNotificationQuery extends NotificationQuery<BaseNotificationQuery> {

    /**
     * Concrete query with no filters beyond those inherited from NotificationQuery.
     */
    private static final long serialVersionUID = 5096420535792149860L;

    /**
     * Creates a new instance of query on collection of {@link Notification}s.
     */
    public BaseNotificationQuery() {
        super();
    }

}

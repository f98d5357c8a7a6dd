/*
 * Concrete notification specification that adds no predicates of its own, so base notification
 * queries are filtered only by the shared target-user, type, read, valid, date-range and optional
 * source-user conditions.
 */
package pl.edu.sybeto.jupiter.services.notifications.specification;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.BaseNotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;

public class BaseNotificationQuerySpecification extends NotificationQuerySpecification<NotificationEntity, BaseNotificationQuery> {

    private static final long serialVersionUID = -4638313683591179621L;

    public BaseNotificationQuerySpecification(BaseNotificationQuery query) {
        super(query);
    }
}

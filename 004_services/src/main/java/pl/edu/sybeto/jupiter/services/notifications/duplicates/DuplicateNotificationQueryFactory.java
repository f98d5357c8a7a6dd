package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.util.mappingprovider.Supporter;

/**
 * Builds the query that finds an existing notification equivalent to a new bean. Matching uses
 * assignability, so a factory also serves subclasses of its supported class.
 */
public interface DuplicateNotificationQueryFactory<T extends NotificationReferenceBean, Q extends NotificationQuery<Q>>
        extends Supporter<Class<?>> {

    Q build(T notificationBean);

    Class<T> supportedClass();

    @Override
    default boolean supports(Class<?> clazz) {
        return supportedClass().isAssignableFrom(clazz);
    }
}

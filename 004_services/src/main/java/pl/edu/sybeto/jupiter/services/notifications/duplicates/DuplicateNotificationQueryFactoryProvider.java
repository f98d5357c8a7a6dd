package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;

/**
 * Chooses the duplicate query factory for a notification class.
 */
public interface DuplicateNotificationQueryFactoryProvider {
    <T extends NotificationReferenceBean> DuplicateNotificationQueryFactory<T, ?> getFactory(Class<T> notificationClass);
}

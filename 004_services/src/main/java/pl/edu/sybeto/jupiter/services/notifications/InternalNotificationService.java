/*
 * Extends the public notification service with a bulk add that takes notification beans and
 * returns a list of the same type.
 */
package pl.edu.sybeto.jupiter.services.notifications;

import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.api.notifications.NotificationService;

public interface InternalNotificationService extends NotificationService {

    <T extends NotificationReferenceBean> List<T> addNotifications(List<T> notifications);

}

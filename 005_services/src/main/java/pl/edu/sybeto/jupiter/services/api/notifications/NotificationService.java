package pl.edu.sybeto.jupiter.services.api.notifications;

import java.util.List;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.BaseNotificationQuery;

/**
 * The current user's notifications.
 */
public interface NotificationService {

    Page<NotificationReferenceBean> findNotifications(BaseNotificationQuery query);

    Long countNotifications(BaseNotificationQuery query);

    NotificationReferenceBean getNotificationById(Long notificationId);

    List<NotificationReferenceBean> markNotificationAsRead(List<Long> notificationIds);

    List<NotificationReferenceBean> markNotificationAsUnRead(List<Long> notificationIds);

}

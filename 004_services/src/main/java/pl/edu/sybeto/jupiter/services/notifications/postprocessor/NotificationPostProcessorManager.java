package pl.edu.sybeto.jupiter.services.notifications.postprocessor;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;

/**
 * Manager of auto registered post processors.
 *
 *
 */
public interface NotificationPostProcessorManager {
    /**
     * Delegates processing to appropriate post processors.
     *
     * @param notification Processed notification
     * @param <T> Notification type
     */
    <T extends NotificationReferenceBean> void postProcess(T notification);
}

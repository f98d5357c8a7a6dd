package pl.edu.sybeto.jupiter.services.notifications.postprocessor;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.util.mappingprovider.Supporter;

/**
 * Interface for notification post processors.
 *
 *
 * @param <T> the notification type
 */
public interface NotificationPostProcessor<T extends NotificationReferenceBean> extends Supporter<Class<?>> {

    /**
     * Called by NotificationPostProcessorManagerImpl for every processor whose supports() accepts
     * the notification's class.
     */
    void postProcess(T notification);
}

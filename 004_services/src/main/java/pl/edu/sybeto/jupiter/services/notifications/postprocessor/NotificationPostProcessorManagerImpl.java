/*
 * Fans a notification bean out to the post processors matched to its class. Spring supplies all
 * NotificationPostProcessor beans to the constructor. The inherited multimapping provide returns a
 * collection for the bean's runtime class. Each entry's postProcess is then called in the
 * collection's iteration order.
 */
package pl.edu.sybeto.jupiter.services.notifications.postprocessor;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.util.mappingprovider.AbstractMultimappingProvider;

/**
 * Implementation of {@link NotificationPostProcessorManager}
 *
 *
 */
@Component
public class NotificationPostProcessorManagerImpl
        extends AbstractMultimappingProvider<Class<?>, NotificationPostProcessor<?>>
        implements NotificationPostProcessorManager {

    @Autowired
    public NotificationPostProcessorManagerImpl(List<NotificationPostProcessor<?>> supporters) {
        super(supporters);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends NotificationReferenceBean> void postProcess(T notification) {
        Collection<NotificationPostProcessor<?>> postProcessors = provide(notification.getClass());
        // The unchecked cast binds each wildcard processor to T, so the private helper can pass
        // the notification with matching types. An exception thrown by one processor stops the
        // remaining ones.
        postProcessors.forEach(pp -> postProcess((NotificationPostProcessor<T>) pp, notification));
    }

    private <T extends NotificationReferenceBean> void postProcess(
            NotificationPostProcessor<T> postProcessor, T notification) {
        postProcessor.postProcess(notification);
    }
}

package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.util.mappingprovider.AbstractMappingProvider;

@Component
public class DuplicateNotificationQueryFactoryProviderImpl extends AbstractMappingProvider<Class<?>, DuplicateNotificationQueryFactory<?, ?>>
        implements DuplicateNotificationQueryFactoryProvider {

    @Autowired
    public DuplicateNotificationQueryFactoryProviderImpl(List<DuplicateNotificationQueryFactory<?, ?>> factories) {
        super(factories);
    }

    @Override
    public <T extends NotificationReferenceBean> DuplicateNotificationQueryFactory<T, ?> getFactory(Class<T> notificationClass) {
        // Unchecked cast; it holds because the chosen factory supports this class.
        return (DuplicateNotificationQueryFactory<T, ?>) provide(notificationClass);
    }
}

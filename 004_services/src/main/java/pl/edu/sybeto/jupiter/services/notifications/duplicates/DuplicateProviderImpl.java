package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.notifications.executor.NotificationQueryExecutorManager;

@Component
public class DuplicateProviderImpl implements DuplicateProvider {

    @Autowired
    private DuplicateNotificationQueryFactoryProvider queryFactoryProvider;

    @Autowired
    private NotificationQueryExecutorManager queryExecutor;

    @Override
    public NotificationEntity findDuplicate(NotificationReferenceBean bean) {
        NotificationQuery<?> duplicateQuery = buildDuplicateQuery(bean);

        Page<NotificationEntity> duplicates = queryExecutor.executeQuery((NotificationQuery) duplicateQuery);
        // Merging depends on at most one unread, valid match; more than one means the data is
        // inconsistent, so the add fails rather than choosing one.
        if (duplicates.getContent().size() > 1) {
            throw new DataException("More than one duplicate found for notification: " + bean);
        }
        return duplicates.getContent().isEmpty() ? null : duplicates.getContent().get(0);
    }

    @SuppressWarnings("unchecked")
    private NotificationQuery<?> buildDuplicateQuery(NotificationReferenceBean bean) {
        // The runtime class picks the factory, so every concrete bean type passed in needs a
        // factory that supports it.
        Class<? extends NotificationReferenceBean> notificationClass = bean.getClass();
        DuplicateNotificationQueryFactory<NotificationReferenceBean, ?> duplicateQueryFactory = (DuplicateNotificationQueryFactory<NotificationReferenceBean, ?>) queryFactoryProvider
                .getFactory(notificationClass);
        return duplicateQueryFactory.build(bean);
    }
}

/*
 * Invalidates a document's confirmation-required notifications once a confirmation for it arrives.
 * Through the executor manager, it queries for valid CONFIRMATION_REQUIRED notifications carrying
 * the confirmed bean's document identifier. It marks each one invalid and saves it at once. For
 * each changed entity, it schedules a NotificationEvent that carries a
 * ConfirmationRequiredNotificationBean mapped with Dozer.
 */
package pl.edu.sybeto.jupiter.services.notifications.postprocessor;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.events.NotificationEvent;
import pl.edu.sybeto.jupiter.services.api.model.notifications.ConfirmationRequiredNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.ConfirmedNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationType;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.DocumentNotificationQuery;
import pl.edu.sybeto.jupiter.services.async.TransactionLifecycleManager;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.notifications.NotificationRepository;
import pl.edu.sybeto.jupiter.services.notifications.executor.NotificationQueryExecutorManager;
import pl.edu.sybeto.jupiter.services.util.PageIterable;

/**
 * Post processor for {@link pl.edu.sybeto.jupiter.services.api.model.notifications.ConfirmedNotificationBean} which
 * invalidates previous confirmation notifications.
 *
 *
 */
@Component
public class ConfirmedNotificationInvalidatingPostProcessor
        implements NotificationPostProcessor<ConfirmedNotificationBean> {

    @Autowired
    private NotificationQueryExecutorManager executorManager;

    @Autowired
    private Mapper mapper;

    @Autowired
    private TransactionLifecycleManager lifecycleManager;

    @Autowired
    private NotificationRepository repository;

    @Override
    public boolean supports(Class<?> notificationClass) {
        return ConfirmedNotificationBean.class.isAssignableFrom(notificationClass);
    }

    @Override
    public void postProcess(ConfirmedNotificationBean notification) {
        // Together the three filters select only still-valid confirmation requests for this one
        // document; other documents and already-invalid rows are left untouched.
        DocumentNotificationQuery query = new DocumentNotificationQuery();
        query.setType(NotificationType.CONFIRMATION_REQUIRED);
        query.setValid(true);
        // getDocument() must be non-null on the confirmation bean, or this line throws a
        // NullPointerException.
        query.setDocumentId(notification.getDocument().getIdentifier());
        // Pages are fetched on demand. The rows invalidated below leave the valid-only query, so
        // each request reads its first page again.
        PageIterable<NotificationEntity> notifications = new PageIterable<NotificationEntity>(pageNo -> {
            query.setPageNo(0);
            return executorManager.executeQuery(query);
        });
        for (NotificationEntity notificationEntity : notifications) {
            notificationEntity.setValid(false);
            // Flushing writes the invalid flag before the loop asks for the next page, so the
            // repeated page-zero query no longer returns this row.
            repository.saveAndFlush(notificationEntity);
            if (notificationEntity.isChanged()) {
                // The event is passed as a supplier, so the entity is mapped to the bean only when
                // the lifecycle manager invokes it, not at this point.
                lifecycleManager.publishEventAfterCommit(() -> new NotificationEvent(mapper.map(notificationEntity,
                        ConfirmationRequiredNotificationBean.class)));
            }
        }
    }
}

/*
 * Fallback executor that serves queries on the whole notification table. It builds a
 * BaseNotificationQuerySpecification from a BaseNotificationQuery and runs it on
 * NotificationRepository, so results can span every NotificationEntity subtype. Its supports check
 * accepts any NotificationQuery class. Its order of Integer.MAX_VALUE puts it after lower-ordered
 * executors in Spring's sorted injected list.
 */
package pl.edu.sybeto.jupiter.services.notifications.executor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.BaseNotificationQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.notifications.NotificationRepository;
import pl.edu.sybeto.jupiter.services.notifications.specification.BaseNotificationQuerySpecification;
import pl.edu.sybeto.jupiter.services.notifications.specification.NotificationQuerySpecification;

/**
 * Basic notifications query which can be used as a final, the last default query executor.
 *
 *
 */
@Order(Integer.MAX_VALUE)
@Component
public class NotificationBaseQueryExecutor
        extends AbstractNotificationQueryExecutor<NotificationEntity, BaseNotificationQuery> {

    @Autowired
    private NotificationRepository repository;

    @Override
    protected NotificationQuerySpecification<NotificationEntity, BaseNotificationQuery> getSpecification(
            BaseNotificationQuery query) {
        // A new specification is built on every call, so the filters follow the query's field
        // values at the moment of execution.
        return new BaseNotificationQuerySpecification(query);
    }

    @Override
    protected JpaSpecificationExecutor<NotificationEntity> getSpecificationExecutor() {
        return repository;
    }

    @Override
    public boolean supports(Class<?> queryClass) {
        // Matches every NotificationQuery subclass, including classes the specialised executors
        // also accept, such as DocumentNotificationQuery or ImportProcessNotificationQuery.
        return NotificationQuery.class.isAssignableFrom(queryClass);
    }

}

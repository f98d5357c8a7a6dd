/*
 * Routes each notification query to an executor chosen by the query's runtime class. Spring passes
 * every NotificationQueryExecutor bean to the constructor. The inherited provide lookup picks one
 * executor for the class, and the query is handed to it for paging or counting.
 */
package pl.edu.sybeto.jupiter.services.notifications.executor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.util.mappingprovider.AbstractMappingProvider;

/**
 * Implementation of {@link NotificationQueryExecutorManager}.
 *
 *
 */
@Component
public class NotificationQueryExecutorManagerImpl extends
        AbstractMappingProvider<Class<?>, NotificationQueryExecutor<?>> implements NotificationQueryExecutorManager {

    @Autowired
    public NotificationQueryExecutorManagerImpl(List<NotificationQueryExecutor<?>> supporters) {
        super(supporters);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends NotificationQuery<T>> Page<NotificationEntity> executeQuery(T query) {
        // getClass() gives the runtime class, so a DocumentNotificationQuery passed through a
        // wider static type still selects by DocumentNotificationQuery.
        NotificationQueryExecutor<T> executor =
                (NotificationQueryExecutor<T>) provide(query.getClass());
        return executor.executeQuery(query);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends NotificationQuery<T>> Long countByQuery(T query) {
        NotificationQueryExecutor<T> executor =
                (NotificationQueryExecutor<T>) provide(query.getClass());
        // Uses the same lookup as executeQuery, so a query's page and its count come from the same
        // executor and specification.
        return executor.countByQuery(query);
    }

}

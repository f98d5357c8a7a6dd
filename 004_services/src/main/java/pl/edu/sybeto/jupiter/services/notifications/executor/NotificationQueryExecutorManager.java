package pl.edu.sybeto.jupiter.services.notifications.executor;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;

/**
 * The manager of query executors. Manages all registered executors.
 *
 *
 */
public interface NotificationQueryExecutorManager {

    /**
     * Delegates query execution to appropriate executor. Appropriate executor is found using its
     * {@link pl.edu.sybeto.jupiter.services.util.mappingprovider.Supporter} implementation.
     *
     * @param query The query to execute
     * @return Resulting page
     */
    <T extends NotificationQuery<T>> Page<NotificationEntity> executeQuery(T query);

    /**
     * Delegates counting to appropriate executor. Appropriate executor is found using its
     * {@link pl.edu.sybeto.jupiter.services.util.mappingprovider.Supporter} implementation.
     *
     * @param query The query to count results for
     * @return Resulting number
     */
    <T extends NotificationQuery<T>> Long countByQuery(T query);

}

package pl.edu.sybeto.jupiter.services.notifications.executor;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.util.mappingprovider.Supporter;

/**
 * Interface for notification query executors. The supported query is specified by {@link #supports(Class)} method.
 *
 *
 * @param <Q> the query type
 */
public interface NotificationQueryExecutor<Q extends NotificationQuery<Q>> extends Supporter<Class<?>> {

    /**
     * Execute a query and return a page of results
     *
     * @param query The query to execute
     * @return Resulting page
     */
    Page<NotificationEntity> executeQuery(Q query);

    /**
     * Execute a query and return a number of results.
     *
     * @param query The query to execute
     * @return Resulting number
     */
    Long countByQuery(Q query);

}

package pl.edu.sybeto.jupiter.services.notifications.executor;

import org.springframework.core.annotation.Order;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.notifications.specification.NotificationQuerySpecification;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

/**
 * Abstract notification query executor.
 *
 * @param <E> the notification entity type
 * @param <Q> the query type
 */
@Order(0)
public abstract class AbstractNotificationQueryExecutor<E extends NotificationEntity, Q extends NotificationQuery<Q>>
        implements NotificationQueryExecutor<Q> {

    /**
     * Shared stateless mapper that turns a query into the page request used by executeQuery.
     */
    private final QueryToPageRequestFunction queryMapping = QueryToPageRequestFunction.INSTANCE;

    /**
     * Gets the appropriate specification for given query
     *
     * @param query The query to get specification for
     * @return Query specification
     */
    protected abstract NotificationQuerySpecification<E, Q> getSpecification(Q query);

    /**
     * Gets the specification executor for given notifications query executor
     *
     * @return Specification executor
     */
    protected abstract JpaSpecificationExecutor<E> getSpecificationExecutor();

    @Override
    public Page<NotificationEntity> executeQuery(Q query) {
        // The page request is built from the query, so each call returns only the page the query
        // names.
        Pageable pageable = queryMapping.apply(query);
        NotificationQuerySpecification<E, Q> specification = getSpecification(query);
        // The subclass repository runs the search, typed to the subclass's own entity.
        Page<E> result = getSpecificationExecutor().findAll(specification, pageable);
        // Page is not covariant, so this identity map widens Page<E> to Page<NotificationEntity>,
        // keeping content and paging data.
        return result.map(e -> e);
    }

    @Override
    public Long countByQuery(Q query) {
        NotificationQuerySpecification<E, Q> specification = getSpecification(query);
        // Uses the same specification without paging, so it counts matches across all pages.
        return getSpecificationExecutor().count(specification);
    }

}

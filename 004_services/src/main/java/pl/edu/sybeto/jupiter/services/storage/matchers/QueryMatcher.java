package pl.edu.sybeto.jupiter.services.storage.matchers;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * Bean that checks whether one given query returns certain query result.
 *
 * @param <B> type of bean
 * @param <Q> type of query
 */
public interface QueryMatcher<B extends DocumentReferenceBean, Q extends DocumentQuery<Q>> {
    /**
     * Returns true is matcher supports input query
     * @param queryClass
     * @return
     */
    boolean supports(Class<? extends DocumentQuery<?>> queryClass);

    /**
     * Check if given object is result of given query.
     *
     * @param bean
     * @param query
     * @return
     */
    boolean matches(B bean, Q query);
}

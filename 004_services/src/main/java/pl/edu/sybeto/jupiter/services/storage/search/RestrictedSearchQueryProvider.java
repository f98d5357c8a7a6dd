/*
 * A restriction strategy: whether it handles a query, whether its restriction setup is usable, and
 * how it narrows the query.
 */
package pl.edu.sybeto.jupiter.services.storage.search;

import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

public interface RestrictedSearchQueryProvider {

    boolean isApplicable(DocumentQuery<?> query);

    boolean isRestrictionConfigurationValid(DocumentQuery<?> query);

    void applyRestrictions(DocumentQuery<?> query);

}

package pl.edu.sybeto.jupiter.services.storage.matchers;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;

/**
 * Implementation of matcher for search queries that uses only base query properties to check whether given entity matches query.
 * 
 * {@inheritDoc}
 */
@Component
public class SearchQueryMatcher extends BaseQueryMatcher<DocumentReferenceBean, SearchDocumentsQuery> {

    @Override
    public boolean supports(Class<? extends DocumentQuery<?>> queryClass) {
        // Also accepts subclasses of SearchDocumentsQuery, which could overlap with other matchers
        // depending on the list order.
        return SearchDocumentsQuery.class.isAssignableFrom(queryClass);
    }
    /**
     * {@inheritDoc}
     * 
     * Always returns true.
     */
    @Override
    protected boolean additionalMatches(DocumentReferenceBean document, SearchDocumentsQuery query) {
        // Search queries are matched by the base filters only.
        return true;
    }

}

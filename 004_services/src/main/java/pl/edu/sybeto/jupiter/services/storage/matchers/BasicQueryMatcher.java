package pl.edu.sybeto.jupiter.services.storage.matchers;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.BasicDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * Basic matcher implementation that uses only basic properties (without structural details) to check whether given object matches query.
 * 
 * {@inheritDoc}
 */
@Component
public class BasicQueryMatcher extends BaseQueryMatcher<DocumentReferenceBean, BasicDocumentQuery> {

    /**
     * Also accepts subclasses of BasicDocumentQuery, so this matcher can take a subtype's query if
     * it is reached first in the provider's list.
     */
    @Override
    public boolean supports(Class<? extends DocumentQuery<?>> queryClass) {
        return BasicDocumentQuery.class.isAssignableFrom(queryClass);
    }

    /**
     * {@inheritDoc}
     * 
     * Always returns true
     */
    @Override
    protected boolean additionalMatches(DocumentReferenceBean document, BasicDocumentQuery query) {
        // Only the base property filters decide a match for basic queries.
        return true;
    }

}

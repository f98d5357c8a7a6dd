package pl.edu.sybeto.jupiter.services.storage.matchers;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * Provider of query matchers.
 */
@Component
public class QueryMatcherProvider {

    /**
     * List of static query matchers
     */
    @Autowired
    private List<QueryMatcher<?, ?>> matchers = new ArrayList<>();

    /**
     * Checks whether object matches query.
     * 
     * @param document
     * @param query
     * @return
     */
    public boolean matches(DocumentReferenceBean document, DocumentQuery query) {
        // The first matcher whose supports accepts the query class wins, so the order of the
        // injected list decides which matcher handles overlapping query types.
        for (QueryMatcher matcher : matchers) {
            if (matcher.supports(query.getClass())) {
                return matcher.matches(document, query);
            }
        }
        // A query class that no matcher supports never matches any document.
        return false;
    }
}

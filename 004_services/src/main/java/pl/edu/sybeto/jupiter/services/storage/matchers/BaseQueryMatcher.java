/*
 * Decides whether one document passes the filters common to every query kind, then hands the rest
 * to the subclass hook. Each check is skipped when its query value is null (or blank, for the
 * name). The first failed check returns false, so additionalMatches runs only for documents that
 * passed all base filters.
 */
package pl.edu.sybeto.jupiter.services.storage.matchers;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * Base query matching implementation
 * 
 * {@inheritDoc}
 */
public abstract class BaseQueryMatcher<B extends DocumentReferenceBean, Q extends DocumentQuery<Q>> implements QueryMatcher<B, Q> {

    /**
     * Must be overriden to check additional parameters in given query.
     * 
     * @param document
     * @param query
     * @return
     */
    protected abstract boolean additionalMatches(B document, Q query);

    @Override
    public boolean matches(B document, Q query) {
        if (query.getParentId() != null &&
                !StringUtils.equals(query.getParentId(), document.getParentId())) {
            return false;
        }
        if (query.getId() != null &&
                !StringUtils.equals(query.getId(), document.getIdentifier())) {
            return false;
        }
        if (query.getDataset() != null &&
                !StringUtils.equals(query.getDataset(), document.getDataset())) {
            return false;
        }
        // A non-null but empty type list rejects every document, since contains is then always
        // false.
        if (query.getTypes() != null &&
                !query.getTypes().contains(document.getType())) {
            return false;
        }
        if (query.getTopParentIds() != null &&
                !query.getTopParentIds().contains(document.getTopParentId())) {
            return false;
        }
        if (StringUtils.isNotBlank(query.getName())) {
            // The name is a regular expression, and find() accepts a match anywhere in the
            // document name: the query "Vol" matches the name "Volume 2".
            Pattern pattern = Pattern.compile(query.getName());
            if (!pattern.matcher(document.getName()).find()) {
                return false;
            }
        }
        return additionalMatches(document, query);
    }
}

/*
 * Handles publisher document queries with the highest precedence, through an Order of
 * Integer.MIN_VALUE; it only checks that the named publisher has documents.
 */
package pl.edu.sybeto.jupiter.services.storage.search;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.groups.PublisherBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.PublisherDocumentsQuery;

@Component
@Order(Integer.MIN_VALUE)
public class PublisherDocumentsQueryRestrictedSearchQueryProvider implements RestrictedSearchQueryProvider {

    @Autowired
    private JupiterUserGroupService userGroupService;

    @Override
    public boolean isApplicable(DocumentQuery<?> query) {
        return query instanceof PublisherDocumentsQuery;
    }

    @Override
    public boolean isRestrictionConfigurationValid(DocumentQuery<?> query) {
        PublisherBean publisher = userGroupService.fetchPublisherById(((PublisherDocumentsQuery) query).getPublisherId());
        // Looks up the publisher named by the query; an empty or null document list makes the
        // configuration invalid.
        return CollectionUtils.isNotEmpty(publisher.getDocuments());
    }

    /**
     * Leaves the query unchanged; this provider contributes only the check above.
     */
    @Override
    public void applyRestrictions(DocumentQuery<?> query) {
    }
}

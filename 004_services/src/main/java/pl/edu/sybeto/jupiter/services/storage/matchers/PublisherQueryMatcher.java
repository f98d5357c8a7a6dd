package pl.edu.sybeto.jupiter.services.storage.matchers;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.PublisherBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.PublisherDocumentsQuery;

/**
 * Implementation of matcher that uses publisher details to check whether given document matches query.
 * 
 * {@inheritDoc}
 */
@Component
public class PublisherQueryMatcher extends BaseQueryMatcher<DocumentReferenceBean, PublisherDocumentsQuery> {

    @Autowired
    private JupiterUserGroupService groupService;

    @Override
    public boolean supports(Class<? extends DocumentQuery<?>> queryClass) {
        // Also accepts subclasses of PublisherDocumentsQuery.
        return PublisherDocumentsQuery.class.isAssignableFrom(queryClass);
    }

    /**
     * {@inheritDoc}
     * 
     * If publisher is specified in query, publisher is fetched. Otherwise this check always returns true.
     */
    @Override
    protected boolean additionalMatches(DocumentReferenceBean document, PublisherDocumentsQuery query) {
        // With no publisher id in the query, only the base filters apply.
        if (query.getPublisherId() != null) {
            // The publisher is fetched on every call.
            PublisherBean publisher = groupService.fetchPublisherById(query.getPublisherId());
            // Membership is tested on the document's top parent, so every descendant of a
            // publisher's top-level document matches.
            return publisher.getDocuments().contains(document.getTopParentId());
        } else {
            return true;
        }
    }

}

package pl.edu.sybeto.jupiter.services.storage.matchers;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentChildrenQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.storage.DocumentStorageService;
import pl.edu.sybeto.jupiter.services.userGroup.InternalJupiterUserGroupService;

/**
 * Implementation of matcher that uses additionally structural details (including its parent) to check whether given object matches query.
 * 
 * {@inheritDoc}
 */
@Component
public class DocumentChildrenQueryMatcher extends BaseQueryMatcher<DocumentReferenceBean, DocumentChildrenQuery> {

    @Autowired
    private DocumentStorageService storageService;

    @Autowired
    private InternalJupiterUserGroupService groupService;

    @Override
    public boolean supports(Class<? extends DocumentQuery<?>> queryClass) {
        return DocumentChildrenQuery.class.isAssignableFrom(queryClass);
    }

    /**
     * {@inheritDoc}
     * 
     * Checks whether document is child of query parent. If parent is database, the database is fetched and document must be
     * top level and belong to its dataset. Otherwise parent document is fetched and its type and identifier are checked.
     * Remaining query parameters are checked afterwards.
     */
    @Override
    public boolean matches(DocumentReferenceBean document, DocumentChildrenQuery query) {
        // This override replaces the base matches entirely. The parent check depends on the parent
        // type, and the top-parent filter from the base class is not applied here.
        if (query.getParentType() == DocumentType.DATABASE) {
            // For a database parent, the query's parentId is used as a dataset key, not as a
            // document identifier.
            DatabaseBean database = groupService.findDatabaseByDataset(query.getParentId());
            // Only top-level document types can be direct children of a database, and the document
            // must be in that database's dataset.
            if (!document.getType().isTopLevel() || !StringUtils.equals(database.getDataset(), document.getDataset())) {
                return false;
            }
        } else {
            // The document's own parent is fetched, so each match costs a storage lookup.
            DocumentReferenceBean reference = storageService.findDocumentById(document.getParentId(), DocumentReferenceBean.class);
            // The parent's type must equal the type the query asks for.
            if (query.getParentType() != reference.getType()) {
                return false;
            }
            if (query.getParentId() != null &&
                    !StringUtils.equals(query.getParentId(), document.getParentId())) {
                return false;
            }
        }
        if (query.getId() != null &&
                !StringUtils.equals(query.getId(), document.getIdentifier())) {
            return false;
        }
        if (query.getDataset() != null &&
                !StringUtils.equals(query.getDataset(), document.getDataset())) {
            return false;
        }
        if (query.getTypes() != null &&
                !query.getTypes().contains(document.getType())) {
            return false;
        }
        // The name works as in the base class: a regular expression, found anywhere in the
        // document name.
        if (StringUtils.isNotBlank(query.getName())) {
            Pattern pattern = Pattern.compile(query.getName());
            if (!pattern.matcher(document.getName()).find()) {
                return false;
            }
        }
        return additionalMatches(document, query);
    }

    /**
     * {@inheritDoc}
     * 
     * Always returns true
     */
    @Override
    protected boolean additionalMatches(DocumentReferenceBean document, DocumentChildrenQuery query) {
        // Every check has already run in matches, so nothing further is needed.
        return true;
    }
}

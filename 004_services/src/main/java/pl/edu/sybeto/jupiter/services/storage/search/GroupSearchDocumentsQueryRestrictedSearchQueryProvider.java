/*
 * Restricts a group search query to the group it names, trying the id first as a database and
 * otherwise as a publisher. Its Order of Integer.MIN_VALUE gives it the highest precedence. Both
 * methods repeat the same database lookup on their own.
 */
package pl.edu.sybeto.jupiter.services.storage.search;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.GroupSearchDocumentsQuery;

@Component
@Order(Integer.MIN_VALUE)
public class GroupSearchDocumentsQueryRestrictedSearchQueryProvider implements RestrictedSearchQueryProvider {

    @Autowired
    private JupiterUserGroupService userGroupService;

    @Override
    public boolean isApplicable(DocumentQuery<?> query) {
        return query instanceof GroupSearchDocumentsQuery;
    }

    @Override
    public boolean isRestrictionConfigurationValid(DocumentQuery<?> query) {
        Long groupId = ((GroupSearchDocumentsQuery) query).getGroupId();
        DatabaseBean database = userGroupService.fetchDatabaseById(groupId);
        if (database != null) {
            // A database group is always valid, since it is restricted by dataset rather than by a
            // document list.
            return true;
        } else {
            return CollectionUtils.isNotEmpty(userGroupService.fetchPublisherById(groupId).getDocuments());
        }
    }

    @Override
    public void applyRestrictions(DocumentQuery<?> query) {
        Long groupId = ((GroupSearchDocumentsQuery) query).getGroupId();
        DatabaseBean database = userGroupService.fetchDatabaseById(groupId);
        if (database != null) {
            query.setDataset(database.getDataset());
        } else {
            // A publisher group limits the query to the publisher's documents by exact ids, unlike
            // the top-parent limit that the default provider applies.
            query.setIds(userGroupService.fetchPublisherById(groupId).getDocuments());
        }
    }

}

/*
 * Catch-all restriction provider, applicable to every query, that narrows searches by the current
 * user's role. Its Order of Integer.MAX_VALUE gives it the lowest precedence among ordered
 * providers. Editors and redactors are limited to their own documents, a publisher admin to the
 * publisher's documents, and a database admin to the group's dataset. Any other role passes
 * unchanged.
 */
package pl.edu.sybeto.jupiter.services.storage.search;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;

@Component
@Order(Integer.MAX_VALUE)
public class DefaultQueryRestrictionsProvider implements RestrictedSearchQueryProvider {

    @Autowired
    private JupiterUserService userService;

    @Autowired
    private JupiterUserGroupService userGroupService;

    @Override
    public boolean isApplicable(DocumentQuery<?> query) {
        return true;
    }

    /**
     * Overridable hook; both methods below call it, so each call looks up the current user anew.
     */
    protected UserBean acquireUser() {
        return userService.getCurrentUser();
    }

    @Override
    public boolean isRestrictionConfigurationValid(DocumentQuery<?> query) {
        UserBean currentUser = acquireUser();
        switch (currentUser.getRole()) {
            case ROLE_PUBLISHER_REDACTOR:
            case ROLE_PUBLISHER_EDITOR:
            case ROLE_DATABASE_REDACTOR:
            case ROLE_DATABASE_EDITOR:
                // These four roles need at least one assigned document, otherwise the
                // configuration is invalid; any role not listed here is valid.
                return CollectionUtils.isNotEmpty(currentUser.getDocuments());
            case ROLE_PUBLISHER_ADMIN:
                // The user's group id is looked up as a publisher, and that publisher's document
                // list must be non-empty.
                return CollectionUtils.isNotEmpty(userGroupService.fetchPublisherById(currentUser.getGroup().getId()).getDocuments());

        }
        return true;
    }

    @Override
    public void applyRestrictions(DocumentQuery<?> query) {
        UserBean currentUser = acquireUser();
        switch (currentUser.getRole()) {
            case ROLE_PUBLISHER_REDACTOR:
            case ROLE_PUBLISHER_EDITOR:
            case ROLE_DATABASE_REDACTOR:
            case ROLE_DATABASE_EDITOR:
                query.setTopParentIds(currentUser.getDocuments());
                break;
            case ROLE_PUBLISHER_ADMIN:
                query.setTopParentIds(userGroupService.fetchPublisherById(currentUser.getGroup().getId()).getDocuments());
                break;
            case ROLE_DATABASE_ADMIN:
                // The group of a database admin is cast to DatabaseGroupReference to read its
                // dataset; a group of another type would throw ClassCastException.
                query.setDataset(((DatabaseGroupReference) currentUser.getGroup()).getDataset());
                break;

        }
    }
}

/*
 * Handles queries for one user's documents with the highest precedence, through an Order of
 * Integer.MIN_VALUE. It limits the query to that user's documents as top parents. The user is
 * resolved again from the query's user id on each call.
 */
package pl.edu.sybeto.jupiter.services.storage.search;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.UserDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;

@Component
@Order(Integer.MIN_VALUE)
public class UserDocumentsQueryRestrictedSearchQueryProvider implements RestrictedSearchQueryProvider {

    @Autowired
    private JupiterUserService userService;

    @Override
    public boolean isApplicable(DocumentQuery<?> query) {
        return query instanceof UserDocumentsQuery;
    }

    /**
     * When the id equals the current user's id, the session user is reused rather than fetched;
     * otherwise the user is fetched by id.
     */
    protected UserBean acquireUser(DocumentQuery<?> query) {
        Long userId = ((UserDocumentsQuery) query).getUserId();
        if (userService.getCurrentUser().getId().equals(userId)) {
            return userService.getCurrentUser();
        } else {
            return userService.fetchUser(userId);
        }
    }

    @Override
    public boolean isRestrictionConfigurationValid(DocumentQuery<?> query) {
        UserBean user = acquireUser(query);
        // Valid when the user has documents, or when the user's role is not among those that
        // require documents, so a user with such a role may have none.
        return CollectionUtils.isNotEmpty(user.getDocuments()) || !JupiterUserService.ROLES_THAT_REQUIRE_DOCUMENTS.contains(user.getRole());
    }

    @Override
    public void applyRestrictions(DocumentQuery<?> query) {
        UserBean currentUser = acquireUser(query);
        query.setTopParentIds(currentUser.getDocuments());
    }
}

/*
 * Query object for users with four criteria, each null until set. Roles can be given as a
 * collection or as varargs, and both setters replace the whole collection.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

import java.util.Arrays;
import java.util.Collection;

import pl.edu.sybeto.jupiter.services.api.model.security.Role;

/**
 * Query for users by name, roles, group and a journal they can reach.
 */
public class UserBeanQuery extends UserGroupBasedQuery<UserBeanQuery> {

    private static final long serialVersionUID = -2180004755620429002L;

    private String username;

    private Collection<Role> roles;

    private Long userGroupId;

    private String accessibleJournalId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Collection<Role> getRoles() {
        return roles;
    }

    public void setRoles(Collection<Role> roles) {
        this.roles = roles;
    }

    /**
     * Users holding any of the given roles.
     */
    public void setRole(Role... roles) {
        // Arrays.asList returns a fixed-size list backed by the array, so later add or remove
        // calls on getRoles() throw UnsupportedOperationException. A call with no arguments sets
        // an empty list rather than null.
        this.roles = Arrays.asList(roles);
    }

    public Long getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(Long userGroupId) {
        this.userGroupId = userGroupId;
    }

    public String getAccessibleJournalId() {
        return accessibleJournalId;
    }

    public void setAccessibleJournalId(String accessibleJournalId) {
        this.accessibleJournalId = accessibleJournalId;
    }

}

package pl.edu.sybeto.jupiter.services.api.user;

import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.UserBeanQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;

/**
 * The program's users.
 */
public interface JupiterUserService {

    /** Roles whose users reach only the top-level documents they were given. */
    Set<Role> ROLES_THAT_REQUIRE_DOCUMENTS = Sets.immutableEnumSet(Role.ROLE_DATABASE_REDACTOR, Role.ROLE_DATABASE_EDITOR,
            Role.ROLE_PUBLISHER_REDACTOR, Role.ROLE_PUBLISHER_EDITOR);

    /**
     * @return the user of the current authentication
     */
    UserBean getCurrentUser();

    /**
     * A user of a role in ROLES_THAT_REQUIRE_DOCUMENTS reaches nothing until top-level documents
     * are given to it.
     */
    UserBean createUser(String username, String password, Role role, UserGroupReference reference);

    /**
     * Sets a new random password and mails it to the user.
     *
     * @return whether the password was reset
     */
    boolean resetPassword(String username);

    /**
     * By database id, not by user name.
     */
    UserBean fetchUser(Long userId);

    /**
     * Saves the user's properties other than its password.
     */
    UserBean updateUserProperties(UserBean updatedUser);

    /**
     * One page of the users the query matches.
     */
    Page<UserBean> fetchUsers(UserBeanQuery query);

}

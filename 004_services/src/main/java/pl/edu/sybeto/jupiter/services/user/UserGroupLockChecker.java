/*
 * Refuses authentication for a user whose group is locked; JupiterUserServiceImpl calls it after
 * the password check.
 */
package pl.edu.sybeto.jupiter.services.user;

import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;

@Component
public class UserGroupLockChecker {

    public void check(UserDetails userDetails) throws AuthenticationException {
        // Only UserBean details with a group are checked; other UserDetails types and users
        // without a group pass. LockedException is an AuthenticationException, so the login is
        // refused.
        if (userDetails instanceof UserBean && ((UserBean) userDetails).getGroup() != null) {
            UserGroupReference group = ((UserBean) userDetails).getGroup();
            if (group.isLocked()) {
                throw new LockedException("locked");
            }
        }
    }
}

/*
 * Gives integration providers access to the current user. The user is fetched from
 * JupiterUserService on each call, and a provider applies only when that user's role is among the
 * roles its subclass lists in getAcceptedRoles.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;

public abstract class UserAwareAbstractProvider extends AbstractIntegrationProvider {

	@Autowired
	protected JupiterUserService userService;

	protected UserBean getCurrentUser() {
		return userService.getCurrentUser();
	}

	protected boolean isUserRoleApplicable(UserBean user) {
		// The role match uses List.contains, so it relies on Role's equals.
		return getAcceptedRoles().contains(user.getRole());
	}
	
	protected abstract List<Role> getAcceptedRoles();
}

/*
 * Manages user accounts and also serves as the Spring Security authentication provider, since it
 * extends DaoAuthenticationProvider. The user details service, password encoder and user cache
 * reach the base class through the overridden setters. Most account changes go through updateUser,
 * which maps a UserBean to a UserEntity, saves it, maps the result back and refreshes the user
 * cache, so later logins see the new state. Creating users and updating properties are tied to the
 * caller's group, read from the principal in the security context. Logins also pass through
 * UserGroupLockChecker after the password check.
 */
package pl.edu.sybeto.jupiter.services.user;

import java.util.Objects;

import org.apache.commons.validator.routines.EmailValidator;
import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserCache;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.UserDetailsManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.UserBeanQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserRepository;
import pl.edu.sybeto.jupiter.services.email.JupiterEmails;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;
import pl.edu.sybeto.jupiter.services.util.RandomDataGenerator;

@Service
@Transactional
public class JupiterUserServiceImpl extends DaoAuthenticationProvider implements InternalJupiterUserService {
	
	private static final Logger log = LoggerFactory.getLogger(JupiterUserServiceImpl.class);
	private final QueryToPageRequestFunction queryMapping = QueryToPageRequestFunction.INSTANCE;
	@Autowired
    private Mapper dozerMapper;
	@Autowired
    private JupiterUserRepository repository;
	@Autowired
	private UserGroupLockChecker userGroupLockChecker;
	@Autowired
	private JupiterEmails jupiterEmails;

	/**
	 * Authentication or access failures thrown here do not mark the transaction for rollback. The
	 * principal must be a UserBean, or the cast fails.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { AuthenticationException.class, AccessDeniedException.class })
	public UserBean getCurrentUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		if (authentication == null) {
			throw new AuthenticationServiceException("No authentication in context");
		}

		return (UserBean) authentication.getPrincipal();
	}
	
	@Override
    public UserEntity getCurrentUserEntity() {
        UserBean bean = getCurrentUser();
        return repository.getOne(bean.getId());
    }

	public UserBean createUser(String username, String password, Role role, UserGroupReference reference) {
		// Only roles flagged as user roles can be assigned; anything else is refused before any
		// state changes.
		if (!role.isUserRole()) {
			throw new AccessDeniedException("Trying to set unsupported role:" + role.getRoleName());
		}
		UserBean jupiterUser = new UserBean();
		jupiterUser.setEnabled(true);
		jupiterUser.setUsername(username);
		jupiterUser.setPassword(password);
		jupiterUser.setAccountNonLocked(true);
		jupiterUser.setAccountNonExpired(true);
		jupiterUser.setCredentialsNonExpired(true);
		jupiterUser.setRole(role);
		// If the caller has a group, it may add users only to that same group id and never as
		// super admin. For example, caller group 5 with target group 7 is refused. A caller
		// without a group may use any group. With no target group, only a caller without a group
		// may proceed.
		if (reference != null) {
			UserBean currentUser = getCurrentUser();
			UserGroupReference group = currentUser.getGroup();
			// a super admin keeps no group, so it would stand outside the caller's group too
			if (group != null && (role == Role.ROLE_SUPER_ADMIN || !Objects.equals(group.getId(), reference.getId()))) {
				throw new AccessDeniedException("Cannot add user to different group. User: " + currentUser.getUsername() + " cannot add user to group: " + currentUser.getGroup().getName());
			}
		    jupiterUser.setGroup(reference);
		} else if (getCurrentUser().getGroup() != null) {
			throw new AccessDeniedException("Cannot add user without group. User: " + getCurrentUser().getUsername());
		}
		// Caching right after creation lets the base provider find the user in the cache at the
		// next login.
		getUserDetailsService().createUser(jupiterUser);
		getUserCache().putUserInCache(jupiterUser);
		return jupiterUser;
	}

	public UserBean changePassword(String oldPassword, String newPassword) {
		// Re-authenticates with the old password through this provider, which throws
		// BadCredentialsException on a mismatch. The returned principal is the loaded user, and
		// only its password is changed before saving.
		String username = SecurityContextHolder.getContext().getAuthentication().getName();
		Authentication authentication = authenticate(new UsernamePasswordAuthenticationToken(username, oldPassword));
		if (!authentication.isAuthenticated()) {
			throw new BadCredentialsException("Bad old password");
		}
		UserBean user = (UserBean) authentication.getPrincipal();
		user.setPassword(newPassword);
		return updateUser(user);
	}

	public boolean resetPassword(String username) {
		// An existing account that is disabled, locked or expired returns false without a log
		// entry.
		if (EmailValidator.getInstance().isValid(username) && userExists(username)) {
			UserBean user = fetchUser(username);
			if (isUserAllowedToResetPassword(user)) {
				String newPassword = RandomDataGenerator.randomString(8);
				user.setPassword(newPassword);
				// The context holds the reset user's authentication while updateUser runs. The
				// finally block restores the caller's authentication even if saving throws. The
				// email is sent only after the save succeeds.
				Authentication authentication = new UsernamePasswordAuthenticationToken(user, newPassword);
				Authentication caller = SecurityContextHolder.getContext().getAuthentication();
				SecurityContextHolder.getContext().setAuthentication(authentication);
				try {
					updateUser(user);
				} finally {
					SecurityContextHolder.getContext().setAuthentication(caller);
				}
				jupiterEmails.sendResetPasswordEmail(username, newPassword);
				return true;
			}
		} else {
			log.error("User name [{}] doesn't exists or is not valid email.", username);
		}
		return false;
	}

	private boolean isUserAllowedToResetPassword(UserBean user) {
		return user.isEnabled() && user.isAccountNonLocked() && user.isAccountNonExpired() && user.isCredentialsNonExpired(); 
	}

	public void unlockUser(Long userId) {
		// Saving through updateUser also refreshes the cache, so the next login sees the new lock
		// flag.
		UserBean user = fetchUser(userId);
		user.setAccountNonLocked(true);
		updateUser(user);
	}

	public void lockUser(Long userId) {
		UserBean user = fetchUser(userId);
		user.setAccountNonLocked(false);
		updateUser(user);
	}

	public boolean userExists(String username) {
		return getUserDetailsService().userExists(username);
	}

	public UserBean fetchUser(String username) {
		return (UserBean) getUserDetailsService().loadUserByUsername(username);
	}
	
	@Override
	public UserBean fetchUser(Long userId) {
	    return dozerMapper.map(findUserEntityById(userId), UserBean.class);
	}
	
	@Override
	public UserEntity findUserEntityById(Long userId) {
	    return repository.findById(userId).orElse(null);
	}
	
	@Override
	public Authentication authenticate(Authentication authentication) {
		return super.authenticate(authentication);
	}

	@Override
	protected UserDetailsManager getUserDetailsService() {
		// The injected UserDetailsService must also be a UserDetailsManager, because createUser
		// and userExists rely on this cast.
		return (UserDetailsManager) super.getUserDetailsService();
	}

	/**
	 * These overridden setters let Spring autowire the collaborators into the
	 * DaoAuthenticationProvider base.
	 */
	@Override
	@Autowired
	public void setUserDetailsService(UserDetailsService userDetailsService) {
		super.setUserDetailsService(userDetailsService);
	}

	@Override
	@Autowired
	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		super.setPasswordEncoder(passwordEncoder);
	}

	@Override
	@Autowired
	public void setUserCache(UserCache userCache) {
		super.setUserCache(userCache);
	}
	
    public void disableUser(Long userId) {
        // No explicit save is made. The flag change on the repository reference reaches the
        // database when the class-level transaction flushes, while the cache is refreshed at once.
        UserEntity user = repository.getOne(userId);
        user.setEnabled(false);
        getUserCache().putUserInCache(dozerMapper.map(user, UserBean.class));
    }

    public void enableUser(Long userId) {
        UserEntity user = repository.getOne(userId);
        user.setEnabled(true);
        getUserCache().putUserInCache(dozerMapper.map(user, UserBean.class));
    }
	
	public UserBean updateUserProperties(UserBean updatedUser) {
	    UserBean user = getCurrentUser();
	    // A caller with a group may update only users of that same group, and may not grant super
	    // admin. For example, caller group 3 updating a user of group 4 or of no group is refused.
	    if (user.getGroup() != null && (updatedUser.getRole() == Role.ROLE_SUPER_ADMIN || updatedUser.getGroup() == null
	            || !user.getGroup().getId().equals(updatedUser.getGroup().getId()))) {
	        throw new AccessDeniedException("Cannot modify user from different group");
	    }
	    // Passwords change only through changePassword or resetPassword.
	    if (updatedUser.getPassword() != null) {
	        throw new AccessDeniedException("Cannot modify user password");
	    }
	    // A super admin holds no group, so the group is cleared before saving.
	    if (updatedUser.getRole() == Role.ROLE_SUPER_ADMIN) {
	        updatedUser.setGroup(null);
	    }
	    return updateUser(updatedUser);
	}
	
	/**
	 * The bean that is cached and returned is mapped back from the saved entity, so it reflects
	 * what was stored.
	 */
	private UserBean updateUser(UserBean updatedUser) {
	    UserEntity updatedUserEntity = dozerMapper.map(updatedUser, UserEntity.class);
        updatedUserEntity = repository.saveAndFlush(updatedUserEntity);
        updatedUser = dozerMapper.map(updatedUserEntity, UserBean.class);
        getUserCache().putUserInCache(updatedUser);
        return updatedUser;
	}
	
	@Override
	public Page<UserBean> fetchUsers(UserBeanQuery query) {
	    Pageable pageRequest = queryMapping.apply(query);
        Page<UserEntity> result = repository.findAll(new UserBeanQuerySpecification(query), pageRequest);
        return result.map(entity -> dozerMapper.map(entity, UserBean.class));
	}
	
	@Override
	public void assignDocumentToCurrentUser(CurrentDocumentBean currentDocumentBean) {
        UserBean updatedUser = getCurrentUser();
        // Mutates the document list of the principal held in the security context, then saves it.
        updatedUser.getDocuments().add(currentDocumentBean.getIdentifier());
        updateUser(updatedUser);
	}
	
	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
	    // Runs after the base password check, so a correct password still fails when the user's
	    // group is locked.
	    super.additionalAuthenticationChecks(userDetails, authentication);
	    userGroupLockChecker.check(userDetails);
	}

	
}

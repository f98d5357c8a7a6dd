/*
 * Verifies a bearer JWT through the auth0 provider, then replaces the result with a Spring
 * username-password token built from the stored user. The user is loaded by the token's name, and
 * its authorities are expanded through the role hierarchy. A locked user group turns the result
 * back to unauthenticated. The work runs in a transaction.
 */
package pl.edu.sybeto.jupiter.web.security;

import com.auth0.spring.security.api.JwtAuthenticationProvider;
import com.auth0.spring.security.api.authentication.AuthenticationJsonWebToken;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;

@Component
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
public class UserDetailsJwtAuthenticationProvider extends JwtAuthenticationProvider {
	
	@Autowired
	private UserDetailsService userDetailsService;
	
	@Autowired
	private RoleHierarchy roleHierarchy;
	
	public UserDetailsJwtAuthenticationProvider(@Value("${spring.security.jwt.secret}") String base64secret, @Value("${spring.security.jwt.issuer}") String issuer, @Value("${spring.security.jwt.audience}") String audience) {
		// Base64(true) is the URL-safe codec, and it decodes the same secret property that
		// JwtTokenBuilder reads.
		super(new Base64(true).decode(base64secret), issuer, audience);
	}
	
	@Override
	@Transactional
	public Authentication authenticate(final Authentication authentication) throws AuthenticationException {
		// A null input is passed back unchanged instead of being rejected.
		if (authentication == null) return authentication;
		
		final Authentication result = super.authenticate(authentication);
		// Only a token the parent verified goes on to the user lookup, and any other result is
		// returned as is.
		if (!result.isAuthenticated()) return result;
		
		AuthenticationJsonWebToken token = (AuthenticationJsonWebToken) result;
		// The name comes from the verified token. Under the UserDetailsService contract, an
		// unknown name throws instead of returning null.
		UserDetails principal = this.userDetailsService.loadUserByUsername(token.getName());
		
		// Keeps the verified JWT as credentials, and its decoded form as the details, which
		// MessagingEventHandler reads.
		UsernamePasswordAuthenticationToken upToken = new UsernamePasswordAuthenticationToken(principal, token, this.roleHierarchy.getReachableGrantedAuthorities(principal.getAuthorities()));
		upToken.setDetails(token.getDetails());
		// a locked user group leaves the token unauthenticated and the account locked
		if (principal instanceof UserBean && ((UserBean)principal).getGroup()!= null) {
			UserGroupReference group = ((UserBean)principal).getGroup();
			if (group.isLocked()) {
				// Setting false is allowed on this token type; only setting true is refused.
				upToken.setAuthenticated(false);
				((UserBean)upToken.getPrincipal()).setAccountNonLocked(false);
			}
		}
		return upToken;
	}
	
}

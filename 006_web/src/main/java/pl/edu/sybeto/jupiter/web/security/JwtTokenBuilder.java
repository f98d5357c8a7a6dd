/*
 * Creates signed JWTs for an authenticated user. Both public methods compute an expiry and call
 * buildToken. buildToken sets the audience, issuer, issue time, expiry and the user's name as
 * subject, lets an optional callback add claims, and signs with HMAC-SHA256 using the decoded
 * secret.
 */
package pl.edu.sybeto.jupiter.web.security;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.common.base.Joiner;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.Date;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class JwtTokenBuilder {
	
	@Autowired
	private RoleHierarchy roleHierarchy;
	
	@Value("${spring.security.jwt.audience}")
	private String audience;
	
	@Value("${spring.security.jwt.issuer}")
	private String issuer;
	
	@Value("${spring.security.jwt.token.refreshExpirationDays}")
	private int refreshTokenExpirationDays;
	
	@Value("${spring.security.jwt.token.expirationSeconds}")
	private int tokenExpirationSeconds;

	private final byte[] decodedSecret;

	public JwtTokenBuilder(@Value("${spring.security.jwt.secret}") String secret) {
		// The secret property must be Base64, and an invalid value makes decoding throw, so the
		// bean fails at startup.
		this.decodedSecret = Base64.getDecoder().decode(secret.getBytes());		
	}

	public String createRefreshToken(Authentication authentication) {
		// Refresh tokens last whole days; for example, a setting of 7 expires them a week from
		// now.
		Instant expiresAtInstant = ZonedDateTime.now().plusDays(this.refreshTokenExpirationDays).toInstant();
		return buildToken(authentication, expiresAtInstant, builder -> { 
			// The scope claim lists every authority reachable through the role hierarchy, joined
			// by spaces. For example, if ROLE_ADMIN reaches ROLE_USER, a user holding ROLE_ADMIN
			// gets both names in the one string.
			String roles = Joiner.on(" ").join(roleHierarchy.getReachableGrantedAuthorities(authentication.getAuthorities()).stream().map(auth->auth.getAuthority()).iterator());
			builder.withClaim("scope", roles); 
		});
	}
	
	public String createAuthToken(Authentication authentication) {
		Instant expiresAtInstant = ZonedDateTime.now().plusSeconds(this.tokenExpirationSeconds).toInstant();
		// Passing null as the enhancer gives a short-lived token with no scope claim.
		return buildToken(authentication, expiresAtInstant, null);
	}

	private String buildToken(Authentication authentication, Instant expiresAtInstant, Consumer<JWTCreator.Builder> enhancer) {
		Date expiresAt = Date.from(expiresAtInstant);
		JWTCreator.Builder builder = JWT.create();
		builder
			.withAudience(this.audience)
			.withIssuer(this.issuer)
			.withIssuedAt(new Date())
			.withExpiresAt(expiresAt)
			.withSubject(authentication.getName());
		if (enhancer != null) {
			enhancer.accept(builder);
		}
		return builder.sign(Algorithm.HMAC256(decodedSecret));
	}
}

package pl.edu.sybeto.jupiter.web.security;

import com.auth0.spring.security.api.JwtWebSecurityConfigurer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.HandlerMapping;

import pl.edu.sybeto.jupiter.services.api.user.security.Authenticated;
import pl.edu.sybeto.jupiter.services.user.JupiterUserServiceImpl;

/**
 * Login with a form (POST /login, username and password) answers a refresh token; every other
 * call carries a token as "Authorization: Bearer", checked by
 * {@link UserDetailsJwtAuthenticationProvider}. No sessions.
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class WebSecurityConfiguration extends WebSecurityConfigurerAdapter {

	@Value("${spring.security.jwt.issuer}")
	private String issuer;

	@Value("${spring.security.jwt.audience}")
	private String audience;

	@Autowired
	private UserDetailsJwtAuthenticationProvider jwtAuthenticationProvider;

	@Autowired
	private JupiterUserServiceImpl passwordAuthenticationProvider;

	@Autowired
	private JwtLoginSuccessHandler loginSuccessHandler;

	@Autowired
	@Qualifier("requestMappingHandlerMapping")
	private HandlerMapping controllerMapping;

	/**
	 * Open without login: the login, the password reset, the controller methods that authenticate
	 * themselves (@Authenticated: the previews the library portal calls) and whatever no controller
	 * answers (the front end's index pages, to which the language forward leads). A user that the
	 * token provider left unauthenticated (its group is locked) is refused.
	 */
	@Override
	protected void configure(HttpSecurity http) throws Exception {
		JwtWebSecurityConfigurer.forHS256(audience, issuer, jwtAuthenticationProvider).configure(http)
			.formLogin().loginPage("/login").successHandler(loginSuccessHandler)
				.failureHandler(new SimpleUrlAuthenticationFailureHandler()).permitAll()
			.and().authorizeRequests()
				.antMatchers("/resetPassword", "/error").permitAll()
				.requestMatchers(controllerRequests()).access("isAuthenticated() and authentication.authenticated")
				.anyRequest().permitAll();
	}

	/**
	 * The password login, for what the token provider does not take.
	 */
	@Override
	protected void configure(AuthenticationManagerBuilder auth) {
		auth.authenticationProvider(passwordAuthenticationProvider);
	}

	/**
	 * Requests that a controller answers, but for the methods that authenticate themselves.
	 */
	private RequestMatcher controllerRequests() {
		return request -> {
			HandlerExecutionChain chain;
			try {
				chain = controllerMapping.getHandler(request);
			} catch (Exception e) {
				// a controller's path asked with another method or media type
				return true;
			}
			return chain != null && !(chain.getHandler() instanceof HandlerMethod
					&& ((HandlerMethod) chain.getHandler()).hasMethodAnnotation(Authenticated.class));
		};
	}
}

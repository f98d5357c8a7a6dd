/*
 * Checks that AuthenticatedAspect runs an @Authenticated method as a user of the annotation's role
 * and puts the caller's authentication back afterwards. A plain Listener is proxied with
 * AspectJProxyFactory, so no Spring context is started. The role hierarchy comes from the real
 * UserSecurityConfiguration and is set by reflection.
 */
package pl.edu.sybeto.jupiter.services.aspects;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.user.security.Authenticated;
import pl.edu.sybeto.jupiter.services.config.UserSecurityConfiguration;

class AuthenticatedAspectTest {

    /**
     * Both methods return the authentication in force during the call, so the test can see what
     * the aspect set.
     */
    public static class Listener {

        /**
         * With no role given, the test expects the aspect to run the method as ROLE_SYSTEM.
         */
        @Authenticated
        public Authentication asSystem() {
            return SecurityContextHolder.getContext().getAuthentication();
        }

        @Authenticated(role = "ROLE_SUPER_ADMIN")
        public Authentication asSuperAdmin() {
            return SecurityContextHolder.getContext().getAuthentication();
        }
    }

    @AfterEach
    void clear() {
        // The security context is thread-local; clearing it keeps the caller's token out of later
        // tests on the same thread.
        SecurityContextHolder.clearContext();
    }

    @Test
    void runsTheMethodAsAUserOfTheRoleAndGivesTheCallersAuthenticationBack() {
        AuthenticatedAspect aspect = new AuthenticatedAspect();
        // No context autowires the aspect here, so its roleHierarchy field is set directly. The
        // hierarchy decides which authorities a role reaches, e.g. super admin reaching
        // ROLE_DATABASE_ADMIN.
        ReflectionTestUtils.setField(aspect, "roleHierarchy", new UserSecurityConfiguration().roleHierarchy());
        AspectJProxyFactory factory = new AspectJProxyFactory(new Listener());
        factory.addAspect(aspect);
        // Calls must go through this proxy; calling the plain Listener would skip the aspect.
        Listener listener = factory.getProxy();
        Authentication caller = new TestingAuthenticationToken("caller", null);
        SecurityContextHolder.getContext().setAuthentication(caller);

        Authentication system = listener.asSystem();
        assertThat(((UserBean) system.getPrincipal()).getRole()).isEqualTo(Role.ROLE_SYSTEM);
        // The system role reaches PERM_VIEW through the hierarchy but not PERM_EDIT.
        assertThat(AuthorityUtils.authorityListToSet(system.getAuthorities())).contains("PERM_VIEW").doesNotContain("PERM_EDIT");
        Authentication superAdmin = listener.asSuperAdmin();
        assertThat(((UserBean) superAdmin.getPrincipal()).getRole()).isEqualTo(Role.ROLE_SUPER_ADMIN);
        assertThat(AuthorityUtils.authorityListToSet(superAdmin.getAuthorities())).contains("ROLE_DATABASE_ADMIN", "PERM_MANAGE_DATABASE");
        // After both calls the very same caller token is back in the context.
        assertThat(SecurityContextHolder.getContext().getAuthentication()).isSameAs(caller);
    }
}

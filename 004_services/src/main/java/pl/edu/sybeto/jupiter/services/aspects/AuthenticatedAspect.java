/*
 * Wraps each call to a method annotated with Authenticated so it runs under a user built from the
 * annotation's role. The user's name is the role's name, and its authorities are all those the
 * role hierarchy reaches from the user's own. The new context is set on the holder only around
 * proceed. The caller's context is restored in finally, whether the method returns or throws.
 */
package pl.edu.sybeto.jupiter.services.aspects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.user.security.Authenticated;

/**
 * Runs a method annotated with {@link Authenticated} as a user of the annotation's role, with what
 * the role reaches; the caller's own security context comes back afterwards.
 */
@Aspect
@Component
public class AuthenticatedAspect {

    /**
     * Expands the user's authorities to every authority the hierarchy reaches from its role, so
     * checks inside the method see those too.
     */
    @Autowired
    private RoleHierarchy roleHierarchy;

    @Around(value = "@annotation(authenticated)")
    public Object authenticate(ProceedingJoinPoint jp, Authenticated authenticated) throws Throwable {
        UserBean user = new UserBean();
        // Role.valueOf throws IllegalArgumentException when the annotation names no Role constant.
        // This happens before the holder is touched, so the caller's context stays in place.
        user.setRole(Role.valueOf(authenticated.role()));
        user.setUsername(user.getRole().getRoleName());
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        // The credentials are null. Passing authorities to this constructor marks the token as
        // authenticated.
        context.setAuthentication(new UsernamePasswordAuthenticationToken(user, null,
                roleHierarchy.getReachableGrantedAuthorities(user.getAuthorities())));

        // A fresh context is swapped in rather than the caller's being changed, and the caller's
        // context is kept here so finally can put it back.
        SecurityContext callerContext = SecurityContextHolder.getContext();
        SecurityContextHolder.setContext(context);
        try {
            return jp.proceed();
        } finally {
            SecurityContextHolder.setContext(callerContext);
        }
    }
}

package pl.edu.sybeto.jupiter.services.api.user.security;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.sybeto.jupiter.services.api.model.security.Role.RoleName;

/**
 * The annotated method runs with an authentication of the given role, whoever (or nothing)
 * called it: for event listeners and the endpoints the library portal calls.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Authenticated {

    /**
     * A role name constant rather than the Role enum, since annotation values must be compile-time
     * constants. It is SYSTEM unless set.
     */
    String role() default RoleName.SYSTEM;

}

/*
 * Marks a method whose chosen arguments must pass a document access check before it runs;
 * AuthorizedAspect enforces this.
 */
package pl.edu.sybeto.jupiter.services.aspects;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Authorized {

    int[] argNum() default {0};

    boolean returnNullOnException() default false;
}

/*
 * Declares a runtime-retained method annotation with a required string value and an evict flag
 * defaulting to false.
 */
package pl.edu.sybeto.jupiter.integration.api.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface TransactionalCache {

	String value();

	boolean evict() default false;
}

/*
 * Adds subject and body variants that resolve a message-property key with positional parameters.
 */
package pl.edu.sybeto.jupiter.services.email;

public interface PropertiesEmailBuilder extends EmailBuilder {

    PropertiesEmailBuilder withSubject(String subjectProperty, String[] params);

    PropertiesEmailBuilder withBody(String bodyProperty, String[] params);

}

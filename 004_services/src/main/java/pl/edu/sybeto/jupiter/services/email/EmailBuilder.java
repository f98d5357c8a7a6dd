/*
 * Fluent contract for assembling a SimpleMailMessage: each setter returns the builder for
 * chaining, and build returns the finished message.
 */
package pl.edu.sybeto.jupiter.services.email;

import org.springframework.mail.SimpleMailMessage;

public interface EmailBuilder {

    EmailBuilder withSubject(String subject);

    EmailBuilder withBody(String body);

    EmailBuilder withTo(String addresses);

    EmailBuilder withFrom(String address);

    SimpleMailMessage build();

}

/*
 * Builds Spring SimpleMailMessage objects through a fluent builder whose sender starts as the
 * configured SMTP from-address. The subject and body methods that take a key look the text up in
 * the MessageSource for the current locale and fill in the given parameters. The plain variants
 * set the text as given. Each call to propertiesEmailBuilder returns a new builder that wraps its
 * own message, and build returns that same message object.
 */
package pl.edu.sybeto.jupiter.services.email;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.stereotype.Component;

/**
 * Creates email builders whose subject and body may be resolved from message properties.
 */
@Component
public class DefaultEmailsFactory implements EmailsFactory {

    @Autowired
    private MessageSource messageSource;

    /**
     * Sets the sender of every new builder until withFrom replaces it.
     */
    @Value("${jupiter.mail.smtp.from.address}")
    private String defaultFrom;

    @Override
    public PropertiesEmailBuilder propertiesEmailBuilder() {
        return new PropertiesEmailBuilderImpl();
    }

    /**
     * This is a non-static inner class so that each builder can read messageSource and defaultFrom
     * from the factory that created it.
     */
    private final class PropertiesEmailBuilderImpl implements PropertiesEmailBuilder {

        private final SimpleMailMessage message = new SimpleMailMessage();

        PropertiesEmailBuilderImpl() {
            this.message.setFrom(defaultFrom);
        }

        @Override
        public PropertiesEmailBuilder withSubject(String subjectProperty, String[] params) {
            // The locale is read from LocaleContextHolder at call time, so a message built on a
            // request thread uses that request's locale; params fill the positional {0}, {1}
            // placeholders of the looked-up text.
            message.setSubject(messageSource.getMessage(subjectProperty, params, LocaleContextHolder.getLocale()));
            return this;
        }

        @Override
        public PropertiesEmailBuilder withBody(String bodyProperty, String[] params) {
            message.setText(messageSource.getMessage(bodyProperty, params, LocaleContextHolder.getLocale()));
            return this;
        }

        @Override
        public PropertiesEmailBuilder withFrom(String from) {
            message.setFrom(from);
            return this;
        }

        @Override
        public PropertiesEmailBuilder withTo(String to) {
            message.setTo(to);
            return this;
        }

        /**
         * This returns the narrower EmailBuilder type, so once it is called a chain can no longer
         * reach the key-based methods without a cast.
         */
        @Override
        public EmailBuilder withSubject(String subject) {
            message.setSubject(subject);
            return this;
        }

        @Override
        public EmailBuilder withBody(String body) {
            message.setText(body);
            return this;
        }

        /**
         * Returns the builder's own message rather than a copy, so any later with-call on the same
         * builder also changes a message that was already built.
         */
        @Override
        public SimpleMailMessage build() {
            return message;
        }

    }

}

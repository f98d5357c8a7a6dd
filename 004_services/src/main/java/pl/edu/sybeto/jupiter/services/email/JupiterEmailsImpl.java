/*
 * Composes the password-reset email from message-property templates and passes it to
 * JupiterEmailService for sending.
 */
package pl.edu.sybeto.jupiter.services.email;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.stereotype.Component;

@Component
public class JupiterEmailsImpl implements JupiterEmails {

    private static final String MAIL_PASSWORDRESET_BODY_MSG = "jupiter.mail.passwordreset.body";

    private static final String MAIL_PASSWORDRESET_SUBJECT_MSG = "jupiter.mail.passwordreset.subject";

    @Autowired
    private JupiterEmailService mailService;

    @Autowired
    private EmailsFactory emailsFactory;

    public void sendResetPasswordEmail(String username, String plainPass) {
        // The username serves both as the recipient address and as the subject's only parameter,
        // the plain password is the body's only parameter, and the sender stays at the factory
        // default.
        SimpleMailMessage message = emailsFactory.propertiesEmailBuilder()
                .withBody(MAIL_PASSWORDRESET_BODY_MSG, new String[]{plainPass})
                .withSubject(MAIL_PASSWORDRESET_SUBJECT_MSG, new String[]{username})
                .withTo(username)
                .build();

        mailService.sendMessage(message);
    }
}

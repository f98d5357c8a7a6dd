/*
 * Sends prepared messages through Spring's JavaMailSender with no extra handling, so any
 * MailException thrown by the sender reaches the caller.
 */
package pl.edu.sybeto.jupiter.services.email;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;

@Component
public class JupiterEmailServiceImpl implements JupiterEmailService {

    @Autowired
    public JavaMailSender emailSender;

    @Override
    public void sendMessage(SimpleMailMessage smm) {
        emailSender.send(smm);
    }
}

/*
 * Sends a SimpleMailMessage that is already built, so callers do not deal with the mail transport.
 */
package pl.edu.sybeto.jupiter.services.email;

import org.springframework.mail.SimpleMailMessage;

public interface JupiterEmailService {

    void sendMessage(SimpleMailMessage smm);
}

/*
 * Domain-level mail operation that tells a user about a password reset.
 */
package pl.edu.sybeto.jupiter.services.email;

public interface JupiterEmails {

    public void sendResetPasswordEmail(String username, String plainPass);
}

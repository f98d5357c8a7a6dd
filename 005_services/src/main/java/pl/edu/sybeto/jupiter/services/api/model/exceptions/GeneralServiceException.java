package pl.edu.sybeto.jupiter.services.api.model.exceptions;

/**
 * Thrown when a service cannot do its work.
 */
public class GeneralServiceException extends RuntimeException {

    private static final long serialVersionUID = 5107519893372207761L;

    public GeneralServiceException(String message) {
        super(message);
    }

    /**
     * RuntimeException takes the cause's toString as the message, or null when the cause is null.
     */
    public GeneralServiceException(Throwable cause) {
        super(cause);
    }

}

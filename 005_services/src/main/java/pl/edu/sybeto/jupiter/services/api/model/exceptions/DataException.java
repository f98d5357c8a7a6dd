package pl.edu.sybeto.jupiter.services.api.model.exceptions;

/**
 * Thrown when data given to a service breaks one of its rules.
 */
public class DataException extends RuntimeException {

    private static final long serialVersionUID = -2871564372540339186L;

    /**
     * Unchecked, so service methods throw it without declaring it.
     */
    public DataException(String message) {
        super(message);
    }

}

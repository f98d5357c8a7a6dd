package pl.edu.sybeto.jupiter.services.storage.validation.exception;

import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;

/**
 * Thrown by a document validator at the first rule the document breaks; the message names the rule.
 */
public class ValidationException extends DataException {

    private static final long serialVersionUID = 5390571838915093718L;

    /**
     * The message should name the rule, as the callers show it.
     */
    public ValidationException(String message) {
        super(message);
    }
}

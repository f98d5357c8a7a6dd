package pl.edu.sybeto.jupiter.services.api.model.exceptions;

/**
 * Thrown when a document's state does not allow what was asked of it.
 */
public class InvalidDocumentStateException extends DataException {

    private static final long serialVersionUID = -5386917045214066374L;

    public InvalidDocumentStateException(String identifier, String message) {
        // The given message follows a period and a space, so it should read as a sentence of its
        // own.
        super("Document with id: " + identifier + " is in invalid state. " + message);
    }

}

package pl.edu.sybeto.jupiter.services.api.model.exceptions;

/**
 * Thrown when a document is created under an identifier that is already taken.
 */
public class DocumentAlreadyExistsException extends DataException {

    private static final long serialVersionUID = 3326213908245610467L;

    public DocumentAlreadyExistsException(String identifier) {
        // For example, identifier abc gives "Document with id: abc already exists". A null
        // identifier prints as null.
        super("Document with id: " + identifier + " already exists");
    }

}

package pl.edu.sybeto.jupiter.services.api.model.exceptions;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;

/**
 * Thrown when a document's place in the hierarchy is broken, e.g. a required parent is missing.
 */
public class InvalidDocumentStructureException extends DataException {

    private static final long serialVersionUID = 1573346870926474235L;

    public InvalidDocumentStructureException(String message) {
        super(message);
    }

    public InvalidDocumentStructureException(String identifier, DocumentType missingType) {
        // The type prints through its toString, and a null type prints as null. The identifier is
        // joined in as is.
        super("Document with id: " + identifier + " has no " + missingType + " in its hierarchy");
    }

}

package pl.edu.sybeto.jupiter.services.storage.validation;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;

/**
 *  Interface for document validators called by {@link DocumentValidatorManager}
 */
public interface DocumentValidator {

    /**
     * Perform part of document validation
     * First raised ValidationException cause immediate end of validation pipeline.
     *
     * @param document
     */
    void validate(CurrentDocumentBean document);
}

package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;

/**
 * Manager for YElement validation process.
 *
 * Call all {@link DocumentValidator#validate(pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean)
 * }  of all components implementing {@link DocumentValidator}
 */
@Component
public class DocumentValidatorManager {

    @Autowired
    private List<DocumentValidator> validators;

    public void validate(CurrentDocumentBean document) {
        if(!document.isRemoved()) {
            validators.forEach(validator -> validator.validate(document));
        }
    }

}

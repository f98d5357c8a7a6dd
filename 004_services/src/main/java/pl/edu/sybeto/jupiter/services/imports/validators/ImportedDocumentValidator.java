/*
 * Contract for checking an imported document against its parsed metadata; the implementations here
 * return a list of results that is empty when nothing is wrong.
 */
package pl.edu.sybeto.jupiter.services.imports.validators;

import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public interface ImportedDocumentValidator {

    List<ImportedDocumentValidationResultBean> validate(ImportedDocumentBean importedDocumentBean,
            YElement yDocumentMetadata);

}

/*
 * Validates every document stored for an import and gathers the results. For each document it
 * loads the stored metadata element, runs each ImportedDocumentValidator on it, then runs
 * ElementValidatorManager, turning its exception into a warning. The combined list is saved
 * through DocumentImportStorage when asked and is returned in every case.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ValidationSeverity;
import pl.edu.sybeto.jupiter.services.imports.validators.ImportedDocumentValidator;
import pl.edu.sybeto.jupiter.services.storage.validation.ElementValidatorManager;
import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
public class ImportValidator {
	
	@Autowired
	private DocumentImportStorage importStorage;
	
	@Autowired
	private List<ImportedDocumentValidator> validators;
	
	@Autowired
	private ElementValidatorManager elementValidator; 
	
	public List<ImportedDocumentValidationResultBean> validate(ImportBean importBean, boolean persist) {
		List<ImportedDocumentBean> docs = importStorage.findImportedDocuments(importBean);
		List<ImportedDocumentValidationResultBean> results = new ArrayList<>();
		// Results are appended document by document in storage order, which is by document type.
		docs.forEach(doc -> results.addAll(validate(doc)));
		
		// With persist false the results are only returned, which lets a caller check an import
		// without storing anything.
		if (persist) {
			importStorage.storeImportedDocumentValidationResult(results);
		}
		return results;
	}

	private List<ImportedDocumentValidationResultBean> validate(ImportedDocumentBean doc) {
	    List<ImportedDocumentValidationResultBean> results = new ArrayList<>();
		// Every document must have stored metadata; otherwise get() throws NoSuchElementException
		// and validation of the import stops.
		YElement element = importStorage.findImportedDocumentBwmeta(doc).get().getElement();
		validators.forEach(validator -> results.addAll(validator.validate(doc, element)));
		
		try {
			elementValidator.validate(element);	
		} catch (ValidationException e) {
		    // A failure of the element validator becomes one WARN result with the exception
		    // message, so it never counts as an error.
		    results.add(createValidationWarning(doc, e.getMessage()));
		}

		return results;
	}

    private ImportedDocumentValidationResultBean createValidationWarning(ImportedDocumentBean importedDocument, String message) {
        ImportedDocumentValidationResultBean.ImportedDocumentValidationResultBuilder builder = new ImportedDocumentValidationResultBean.ImportedDocumentValidationResultBuilder(importedDocument, ValidationSeverity.WARN, message);
        return builder.build();
    }
}

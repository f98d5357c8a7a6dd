package pl.edu.sybeto.jupiter.services.imports;

import pl.edu.sybeto.jupiter.services.api.imports.DocumentImportService;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportEntity;

/**
 * Document import service.
 * Adds more methods that allows using services internally, like saving importBean 
 *
 */

public interface InternalDocumentImportService extends DocumentImportService{
	/**
	 * Saves the provided importBean
	 * @param importBean input for import
	 * @return saved bean as ImportEntity
	 */
	public ImportEntity save(ImportBean importBean);
}

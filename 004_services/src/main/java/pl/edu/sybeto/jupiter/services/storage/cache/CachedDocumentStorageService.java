package pl.edu.sybeto.jupiter.services.storage.cache;

import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.BaseDocumentStorageService;

/**
 * Interface for document storage which use cache instead persistence storage.
 *
 * It does not persist changes in document but hold them in memory.
 */
public interface CachedDocumentStorageService extends BaseDocumentStorageService {
	
	/**
	 * Requires the edit permission, like other changes to documents.
	 */
	@PreAuthorize("hasAuthority('PERM_EDIT')")
	public CurrentDocumentBean deleteDocument(final CurrentDocumentBean document);
}

package pl.edu.sybeto.jupiter.services.storage.documentProviders.api;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * Component managing the document children.
 */
public interface DocumentListProviderManager {

	/**
	 * Return the children for the given document query.
	 * 
	 * @param query
	 *            document query
	 * @return page with the document children
	 */
	Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query);

}

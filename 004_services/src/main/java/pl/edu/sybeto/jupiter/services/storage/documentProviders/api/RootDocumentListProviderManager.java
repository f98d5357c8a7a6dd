package pl.edu.sybeto.jupiter.services.storage.documentProviders.api;

import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

/**
 * Component for listing the root documents.
 */
public interface RootDocumentListProviderManager {

	/**
	 * @return list of the root documents in the system
	 */
	List<DocumentReferenceBean> getRootDocuments();

}

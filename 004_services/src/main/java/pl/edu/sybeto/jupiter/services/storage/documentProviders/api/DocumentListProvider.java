package pl.edu.sybeto.jupiter.services.storage.documentProviders.api;

import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * Provider for listing the document <i>children</i>.
 * 
 * @see DocumentListProviderManager
 * @see DocumentChildrenQuery
 */
public interface DocumentListProvider extends DocumentListProviderManager {

	/**
	 * Check if this provider should be used for the given query.
	 * 
	 * @param query
	 *            query for document's children
	 * @return <code>true</code> if the provider is applicable
	 */
	boolean isApplicable(DocumentQuery<?> query);

}

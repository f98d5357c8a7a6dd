package pl.edu.sybeto.jupiter.services.storage.documentProviders.api;

/**
 * Provider for listing the root documents. It's used when no document parent is
 * specified.
 * 
 * @see RootDocumentListProviderManager
 */
public interface RootDocumentListProvider extends RootDocumentListProviderManager {

	/**
	 * Check if this provider should be used for the given conditions.
	 * 
	 * @return <code>true</code> if the provider is applicable
	 */
	boolean isApplicable();

}

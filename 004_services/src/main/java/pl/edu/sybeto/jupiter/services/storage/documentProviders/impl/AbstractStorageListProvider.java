/*
 * Base for child-listing providers that forwards a children query to the storage integration
 * service. Before forwarding, a subclass translates the query into an IntegrationDocumentQuery.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentChildrenQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

public abstract class AbstractStorageListProvider
		extends AbstractDocumentListProvider {

	@Override
	public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
		// The cast depends on isApplicable accepting only DocumentChildrenQuery instances. Calling
		// this with any other query type throws ClassCastException.
		return findDocumentsInIntegrationService(mapQuery((DocumentChildrenQuery) query));
	}

	protected abstract IntegrationDocumentQuery mapQuery(DocumentChildrenQuery query);
}

/*
 * Handles UserDocumentsQuery requests. It maps the query with Dozer into an
 * IntegrationDocumentQuery and returns the page from the storage integration service.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.UserDocumentsQuery;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.DocumentListProvider;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class UserDocumentListProvider extends AbstractIntegrationProvider implements DocumentListProvider {

	@Override
	public boolean isApplicable(DocumentQuery<?> query) {
		// Chosen by query type alone, and the user's role is not checked here.
		return query instanceof UserDocumentsQuery;
	}

	@Override
	public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
		// Uses the inherited mapQuery, so the filters and paging are whatever Dozer copies from
		// the incoming query.
		return findDocumentsInIntegrationService(mapQuery(query));
	}
}

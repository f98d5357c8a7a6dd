/*
 * Serves PublisherDocumentsQuery requests. It looks up the named publisher's assigned document
 * ids, writes them into the query as its id filter, and sends the Dozer-mapped query to the
 * storage integration service. Applicability depends only on the query type, so the user's role
 * plays no part.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.PublisherDocumentsQuery;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.DocumentListProvider;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class PublisherDocumentListProvider extends AbstractIntegrationProvider implements DocumentListProvider {

	@Autowired
	private Mapper mapper;

	@Autowired
	private JupiterUserGroupService userGroupService;

	@Override
	public boolean isApplicable(DocumentQuery<?> query) {
		// Chosen by query type alone.
		return query instanceof PublisherDocumentsQuery;
	}

	@Override
	public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
		// The cast is valid because isApplicable accepts only PublisherDocumentsQuery.
		Set<String> documents = userGroupService.fetchPublisherById(((PublisherDocumentsQuery) query).getPublisherId())
				.getDocuments();

		// Changes the caller's query object: any ids it already held are replaced by the
		// publisher's set before mapping.
		query.setIds(documents);

		return findDocumentsInIntegrationService(mapQuery(query));
	}

	@Override
	protected IntegrationDocumentQuery mapQuery(DocumentQuery<?> query) {
		// Does the same mapping as the inherited method, but through this class's own injected
		// mapper.
		return mapper.map(query, IntegrationDocumentQuery.class);
	}
}

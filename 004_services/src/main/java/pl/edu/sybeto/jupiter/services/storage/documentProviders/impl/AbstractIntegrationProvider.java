/*
 * Shared base that sends document queries to the storage integration service and turns the results
 * back into DocumentReferenceBean pages with the injected Dozer mapper. A subclass first turns its
 * query into an IntegrationDocumentQuery with mapQuery, then passes it to
 * findDocumentsInIntegrationService.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

public abstract class AbstractIntegrationProvider {

	@Autowired
	private Mapper mapper;

	@Autowired
	private JupiterStorageIntegrationService integrationService;

	/**
	 * Each DocumentBasicMetadata on the returned page is mapped one by one, and Page.map keeps the
	 * page's paging information.
	 */
	protected Page<DocumentReferenceBean> findDocumentsInIntegrationService(IntegrationDocumentQuery query) {
		Page<DocumentBasicMetadata> documents = integrationService.findDocuments(query);

		return documents.map(doc -> mapper.map(doc, DocumentReferenceBean.class));
	}

	/**
	 * Copies fields one by one with Dozer. Subclasses override this when they need to build the
	 * integration query themselves.
	 */
	protected IntegrationDocumentQuery mapQuery(DocumentQuery<?> query) {
		return mapper.map(query, IntegrationDocumentQuery.class);
	}
}

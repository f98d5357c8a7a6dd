/*
 * Answers group document searches through the integration service: it claims only
 * GroupSearchDocumentsQuery instances, and for those it converts the query with the inherited
 * mapQuery and returns the page found there.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.GroupSearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.DocumentListProvider;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class UserGroupSearchDocumentListProvider extends AbstractIntegrationProvider implements DocumentListProvider {

	@Override
	public boolean isApplicable(DocumentQuery<?> query) {
		return query instanceof GroupSearchDocumentsQuery;
	}

	@Override
	public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
		return findDocumentsInIntegrationService(mapQuery(query));
	}

}

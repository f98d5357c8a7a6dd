/*
 * Lists the children of a database document for users of any role. The parent id is sent as the
 * dataset, only top-level document types are requested, and top-parent ids, ids and paging are
 * copied from the incoming query.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.Arrays;
import java.util.List;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentChildrenQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;

@Component
@Order(0)
public class DatabaseJournalsListProvider extends AbstractStorageListProvider {

	@Override
	protected boolean isTypeApplicable(DocumentType parentType) {
		// Only DATABASE parents are handled here. DefaultDocumentsProvider accepts every other
		// type.
		return DocumentType.DATABASE.equals(parentType);
	}

	@Override
	protected List<Role> getAcceptedRoles() {
		// Every defined role is accepted, so only the parent type limits when this provider
		// applies.
		return Arrays.asList(Role.values());
	}

	@Override
	protected IntegrationDocumentQuery mapQuery(DocumentChildrenQuery query) {
		IntegrationDocumentQuery integrationQuery = new IntegrationDocumentQuery();
		// Children are selected by dataset rather than by a parent link, with the query's parent
		// id used as the dataset value.
		integrationQuery.setDataset(query.getParentId());
		integrationQuery.setTopParentIds(query.getTopParentIds());
		integrationQuery.setIds(query.getIds());
		integrationQuery.setTypes(DocumentType.topLevels());
		integrationQuery.setPageNo(query.getPageNo());
		integrationQuery.setPageSize(query.getPageSize());
		return integrationQuery;
	}
}

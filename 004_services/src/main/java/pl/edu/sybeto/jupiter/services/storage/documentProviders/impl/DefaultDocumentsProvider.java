/*
 * Handles children queries for every parent type except DATABASE and for all roles. When a parent
 * id is given, it asks the storage service for that parent's direct children. When none is given,
 * it asks for top-level documents instead. A bare @Order gives lowest precedence, so when
 * providers are ordered this one comes after those with explicit orders.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentChildrenQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;

/**
 * Default document list provider, fetching data from the storage service.
 */
@Component
@Order
public class DefaultDocumentsProvider extends AbstractStorageListProvider {

	@Override
	protected boolean isTypeApplicable(DocumentType parentType) {
		// A null parent type also passes here, because DATABASE.equals(null) is false.
		return !DocumentType.DATABASE.equals(parentType);
	}

	@Override
	protected List<Role> getAcceptedRoles() {
		return Arrays.asList(Role.values());
	}

	@Override
	protected IntegrationDocumentQuery mapQuery(DocumentChildrenQuery query) {
		IntegrationDocumentQuery integrationQuery = new IntegrationDocumentQuery();
		// Example: a parent id of "  " is blank, so no parent is set and the query is limited to
		// top-level types instead. A non-blank id asks for its direct children with no type
		// filter.
		if (StringUtils.isNotBlank(query.getParentId())) {
			integrationQuery.setParentId(query.getParentId());
		} else {
			integrationQuery.setTypes(DocumentType.topLevels());
		}
		integrationQuery.setPageNo(query.getPageNo());
		integrationQuery.setPageSize(query.getPageSize());
		return integrationQuery;
	}

}

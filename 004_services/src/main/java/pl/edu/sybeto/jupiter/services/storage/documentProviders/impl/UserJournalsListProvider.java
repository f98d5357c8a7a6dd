/*
 * Lists the top-level documents assigned to the current user and is open to every role; the query
 * asks for exactly the user's document ids, restricted to top-level types.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;

@Component
@Order
public class UserJournalsListProvider extends AbstractInternalMergeRootDocumentListProvider {

	@Override
	protected List<Role> getAcceptedRoles() {
		return Arrays.asList(Role.values());
	}

	@Override
	public boolean hasDocuments() {
		return !getCurrentUser().getDocuments().isEmpty();

	}

	@Override
	public IntegrationDocumentQuery getQuery() {
		Collection<String> assignedDocuments = getCurrentUser().getDocuments();
		IntegrationDocumentQuery query = new IntegrationDocumentQuery();
		query.setIds(assignedDocuments);
		query.setTypes(DocumentType.topLevels());
		// One page as large as an int allows, so all assigned documents come back together.
		query.setPageSize(Integer.MAX_VALUE);
		return query;
	}

}

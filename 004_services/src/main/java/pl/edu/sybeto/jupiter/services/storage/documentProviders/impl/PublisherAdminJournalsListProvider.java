/*
 * Root provider for publisher administrators. It lists the documents assigned to the current
 * user's publisher group and merges remote and internal copies through the base class. The
 * publisher is fetched by the user's group id in both hasDocuments and getQuery. An empty set of
 * assigned documents ends the lookup before any storage call.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.groups.PublisherBean;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;

@Component
@Order(0)
public class PublisherAdminJournalsListProvider extends AbstractInternalMergeRootDocumentListProvider {

	@Autowired
	private JupiterUserGroupService userGroupService;

	@Override
	protected List<Role> getAcceptedRoles() {
		// Only publisher administrators get this root list.
		return Arrays.asList(Role.ROLE_PUBLISHER_ADMIN);
	}

	@Override
	public boolean hasDocuments() {
		// When the publisher has no assigned documents, the base returns an empty list without
		// querying either storage.
		PublisherBean publisher = userGroupService.fetchPublisherById(getCurrentUser().getGroup()
				.getId());

		return !publisher.getDocuments().isEmpty();
	}

	@Override
	public IntegrationDocumentQuery getQuery() {
		PublisherBean publisher = userGroupService.fetchPublisherById(getCurrentUser().getGroup()
				.getId());
		IntegrationDocumentQuery query = new IntegrationDocumentQuery();
		// The query is limited to the publisher's document ids and to top-level types.
		query.setIds(publisher.getDocuments());
		query.setTypes(DocumentType.topLevels());
		// Integer.MAX_VALUE is used as the page size so that the first page, the only one the base
		// reads, holds every matching document.
		query.setPageSize(Integer.MAX_VALUE);

		return query;
	}
}

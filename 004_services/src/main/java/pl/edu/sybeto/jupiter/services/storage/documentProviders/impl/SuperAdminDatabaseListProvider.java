/*
 * Root provider for super administrators, whose roots are all database groups. The groups are
 * fetched from the user group service in one page, and each is mapped to a DocumentReferenceBean
 * with Dozer.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.Arrays;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.UserGroupQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;

@Component
@Order(0)
public class SuperAdminDatabaseListProvider extends AbstractRootDocumentListProvider {

	@Autowired
	private Mapper mapper;
	@Autowired
	private JupiterUserGroupService userGroupService;

	@Override
	protected List<Role> getAcceptedRoles() {
		// Only super administrators get the full list of databases.
		return Arrays.asList(Role.ROLE_SUPER_ADMIN);
	}

	@Override
	public List<DocumentReferenceBean> getRootDocuments() {
		UserGroupQuery query = new UserGroupQuery();
		// Integer.MAX_VALUE is used as the page size so that the single page returned holds every
		// database group.
		query.setPageSize(Integer.MAX_VALUE);
		Page<DatabaseGroupReference> databases = userGroupService.fetchDatabases(query);
		// Page.map keeps the paging metadata, but only the content list is returned.
		Page<DocumentReferenceBean> references = databases.map(database -> mapper.map(database, DocumentReferenceBean.class));

		// No sorting is done here, so the order is whatever the user group service returns.
		return references.getContent();
	}

}

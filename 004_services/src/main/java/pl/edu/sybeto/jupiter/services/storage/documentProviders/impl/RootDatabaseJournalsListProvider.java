/*
 * Root provider for database administrators and redactors, whose single root is the database group
 * the current user belongs to. It loads that database and copies its dataset, hierarchy name,
 * workflow type, lock flag, id and name into a DatabaseGroupReference. It then maps that reference
 * to a DocumentReferenceBean with Dozer.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.Arrays;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.GroupType;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;

@Component
@Order(0)
public class RootDatabaseJournalsListProvider extends AbstractRootDocumentListProvider {

	@Autowired
	private JupiterUserGroupService userGroupService;
	@Autowired
	private Mapper mapper;

	@Override
	protected List<Role> getAcceptedRoles() {
		// Only the two database roles get this root list.
		return Arrays.asList(Role.ROLE_DATABASE_ADMIN, Role.ROLE_DATABASE_REDACTOR);
	}

	@Override
	public List<DocumentReferenceBean> getRootDocuments() {
		// The database is found through the current user's group id.
		DatabaseBean database = userGroupService.fetchDatabaseById(getCurrentUser().getGroup()
				.getId());
		DatabaseGroupReference reference = new DatabaseGroupReference();
		reference.setDataset(database.getDataset());
		// The group type is set to DATABASE because the reference is built by hand rather than
		// loaded.
		reference.setGroupType(GroupType.DATABASE);
		reference.setHierarchyName(database.getHierarchy()
				.getName());
		reference.setWorkflowType(database.getWorkflowType());
		reference.setLocked(database.isLocked());
		reference.setId(database.getId());
		reference.setName(database.getName());
		DocumentReferenceBean databaseReference = mapper.map(reference, DocumentReferenceBean.class);

		// Always returns a list with exactly one element, with no filtering or paging.
		return Arrays.asList(databaseReference);
	}

}

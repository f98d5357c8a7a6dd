package pl.edu.sybeto.jupiter.web.controllers;

import java.util.function.Supplier;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;

/**
 * A test's own database, made directly through the repositories, and its documents, made through
 * the storage service as the seeded super administrator (data.sql).
 */
final class TestDatabases {

	private TestDatabases() {
	}

	/** A database of the dataset, with a hierarchy of no levels and the workflow given. */
	static void database(HierarchyRepository hierarchies, JupiterUserGroupRepository groups, String dataset, WorkflowType workflow) {
		HierarchyEntity hierarchy = new HierarchyEntity();
		hierarchy.setName(dataset);
		DatabaseEntity database = new DatabaseEntity();
		database.setName(dataset);
		database.setDataset(dataset);
		database.setWorkflowType(workflow);
		database.setHierarchy(hierarchies.save(hierarchy));
		groups.save(database);
	}

	static <T> T asAdmin(UserDetailsService users, Supplier<T> action) {
		UserDetails admin = users.loadUserByUsername("admin@example.com");
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(admin, null, admin.getAuthorities()));
		try {
			return action.get();
		} finally {
			SecurityContextHolder.clearContext();
		}
	}
}

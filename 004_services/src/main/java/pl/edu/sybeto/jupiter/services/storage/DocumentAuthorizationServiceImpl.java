/*
 * Decides whether the current user may act on a document, using the user's role, the permissions
 * reachable through the role hierarchy, and the top-level document the target sits under. The
 * public methods fetch the current user and pass to private overloads. The bean overload handles
 * new documents, removals and structure changes, then falls back to the identifier overload. That
 * overload resolves the top-level element and, by role, checks the dataset, the user's assigned
 * documents or the publisher's documents.
 */
package pl.edu.sybeto.jupiter.services.storage;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.PublisherBean;
import pl.edu.sybeto.jupiter.services.api.model.security.Permision;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseArchiveServiceImpl;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.jupiter.services.util.DocumentStructureUtil;

/**
 * Implementacja serwisu sprawdzającego dostęp do dokumentu
 *
 */
@Service
public class DocumentAuthorizationServiceImpl implements DocumentAuthorizationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseArchiveServiceImpl.class);
	
	@Autowired
	private RoleHierarchy roleHierarchy;

	@Autowired
	private InternalHierarchyService hierarchyService;

	@Autowired
	private JupiterUserService userService;

	@Autowired
	private JupiterUserGroupService userGroupService;

	@Autowired
	private Mapper mapper;

	@Override
	public boolean hasAccess(CurrentDocumentBean document) {
		UserBean user = userService.getCurrentUser();
		return hasAccess(user, document);
	}

	@Override
	public boolean hasAccess(String documentId) {
		UserBean user = userService.getCurrentUser();
		return hasAccess(user, documentId);
	}

	private boolean hasAccess(UserBean user, CurrentDocumentBean document) {
		// A document that already has a database id goes on to the delete and structure checks
		// below.
		if (document.getId() == null && document.getDocumentState() == DocumentState.INITIAL) {
			// A new child document needs create permission plus access to its parent, whose id is
			// read from the metadata the bean maps to.
			if (!document.getType().isTopLevel()) {
				DocumentMetadata metadata = mapper.map(document, DocumentMetadata.class);
				return hasPermission(user, Permision.PERM_CREATE) && hasAccess(user, metadata.getParentId());
			} else if(hasPermission(user, Permision.PERM_CREATE_TOP_LEVEL)) {
				// Top-level create permission with a role outside these four is refused; without
				// that permission the switch is skipped and the checks below decide.
				switch (user.getRole()) {
				case ROLE_SUPER_ADMIN:
					return true;
				case ROLE_DATABASE_ADMIN:
				case ROLE_DATABASE_REDACTOR:
				case ROLE_DATABASE_EDITOR:
					return hasSameDataset(user, document);
				default:
					return false;
				}
			}
		}
		// Removing needs delete permission and access to the document, and removing a top-level
		// document also needs top-level delete permission.
		if (document.isRemoved()) {
			return hasPermission(user, Permision.PERM_DELETE) && hasAccess(user, document.getIdentifier()) &&
					(!document.getType().isTopLevel() || hasPermission(user, Permision.PERM_DELETE_TOP_LEVEL));
		} else if(document.getStructureHash() != DocumentStructureUtil.calculateStructureHash(document.getyElement())) {
			// A stored structure hash that differs from the one recomputed from the element counts
			// as a structure change, which is refused for every role.
			LOGGER.warn("User: {} tried to modify structure of {} by himself", user.getUsername(), document.getIdentifier());
			return false;
		}
		return hasAccess(user, document.getIdentifier());
	}

	private boolean hasAccess(UserBean user, String documentId) {
		DocumentReferenceBean topLevel = hierarchyService.getTopLevelElement(documentId);

		// A document whose top-level element cannot be resolved is denied for every role.
		if (topLevel == null) {
			return false;
		}

		// Cases without a return fall through: redactors and editors must first have the top-level
		// document among their own documents, then pass the same dataset or publisher check as the
		// admin of their kind.
		switch (user.getRole()) {
		case ROLE_DATABASE_REDACTOR:
		case ROLE_DATABASE_EDITOR:
			if (!user.getDocuments().contains(topLevel.getIdentifier())) {
				return false;
			}
		case ROLE_DATABASE_ADMIN:
			return hasSameDataset(user, topLevel);
		case ROLE_PUBLISHER_REDACTOR:
		case ROLE_PUBLISHER_EDITOR:
			if (!user.getDocuments().contains(topLevel.getIdentifier())) {
				return false;
			}
		case ROLE_PUBLISHER_ADMIN:
			// The publisher is looked up by the user's group id, and access needs the top-level
			// document in that publisher's document list.
			PublisherBean publisher = userGroupService.fetchPublisherById(user.getGroup().getId());
			return publisher.getDocuments().contains(topLevel.getIdentifier());
		case ROLE_SUPER_ADMIN:
		case ROLE_SYSTEM:
			return true;
		default:
			return false;
		}
	}

	private boolean hasPermission(UserBean user, Permision perm) {
		// Expanding through the role hierarchy lets a permission granted to a lower role count for
		// a higher one; matching is by exact authority name.
		Collection<? extends GrantedAuthority> authorities = roleHierarchy.getReachableGrantedAuthorities(user.getAuthorities());

		for (GrantedAuthority authority : authorities) {
			if (StringUtils.equals(authority.getAuthority(), perm.getPermissionName())) {
				return true;
			}
		}

		return false;
	}

	private boolean hasSameDataset(UserBean userBean, BaseDocumentDataBean document) {
		// Called here only for database roles, whose group is cast to a database group reference
		// before the datasets are compared.
		DatabaseGroupReference database = (DatabaseGroupReference) userBean.getGroup();
		return StringUtils.equals(database.getDataset(), document.getDataset());
	}
}

/*
 * Listens for DocumentChangedEvent, reloads the current document and, for databases whose workflow
 * is ACCEPTANCE or FULL, creates one notification per interested user. A CONFIRMED document yields
 * ConfirmedNotificationBean and an EDITED one yields ConfirmationRequiredNotificationBean. The
 * interested users are: users who can access the document's top-level journal and hold a redactor
 * or publisher role; the database admins of the document's database; and, for confirmed documents
 * only, the editors behind the run of EDITED archived versions before the current one. A prototype
 * notification carrying the date, source user and document reference is cloned for each target,
 * and the source users themselves are left out.
 */
package pl.edu.sybeto.jupiter.services.notifications;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.events.DocumentChangedEvent;
import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.ConfirmationRequiredNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.ConfirmedNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.DocumentNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.UserBeanQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBeanReference;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.api.user.security.Authenticated;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.ArchiveDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.CurrentDocumentRepository;
import pl.edu.sybeto.jupiter.services.util.PageIterable;

/**
 * Produces document change notifications.
 * 
 */
@Component
public class DocumentNotificationsProducer implements ApplicationListener<DocumentChangedEvent> {

	@Autowired
	private Mapper mapper;

	@Autowired
	private CurrentDocumentRepository repository;

	@Autowired
	private JupiterUserService userService;

	@Autowired
	private ArchiveDocumentRepository archiveDocumentRepository;

	@Autowired
	private InternalNotificationService notificationService;


	/**
	 * Runs as super admin so that the user and document queries below are not limited by the
	 * caller's permissions, and in a transaction of its own, as the event is published after the
	 * document's transaction has committed.
	 */
	@Override
	@Transactional(Transactional.TxType.REQUIRES_NEW)
	@Authenticated(role = "ROLE_SUPER_ADMIN")
	public void onApplicationEvent(DocumentChangedEvent event) {
		// Events for a document that was never persisted carry no id and produce nothing.
		Long documentId = event.getDocument().getId();
		if (documentId == null) {
			return;
		}
		// The entity is reloaded in this new transaction, so a document deleted after the event
		// was published is ignored.
		CurrentDocumentEntity document = repository.findById(documentId).orElse(null);
		if (document == null) {
			return;
		}
		WorkflowType workflowType = document.getArchive().getBase().getDatabase().getWorkflowType();
		DocumentState documentState = document.getArchive().getDocumentState();
		
		// Stays empty in every branch except CONFIRMED and EDITED under ACCEPTANCE or FULL
		// workflows; addNotifications is still called with that empty list.
		List<NotificationReferenceBean> newNotifications = new ArrayList<>();

		// A null workflow type or document state would throw NullPointerException here, because
		// switching on a null enum is not allowed.
		switch (workflowType) {
			case ACCEPTANCE:
			case FULL:
				switch (documentState) {
					case CONFIRMED:
						newNotifications.addAll(createNotifications(ConfirmedNotificationBean::new, document));
						notificationService.addNotifications(newNotifications);
						break;
					case EDITED:
						newNotifications.addAll(createNotifications(ConfirmationRequiredNotificationBean::new, document));
						notificationService.addNotifications(newNotifications);
						break;
					default:
						notificationService.addNotifications(newNotifications);
						break;
				}
				break;
			default:
				notificationService.addNotifications(newNotifications);
		}
	}


	/**
	 * The prototype and the user set are built once, and then each remaining target gets its own
	 * clone with only the target user changed.
	 */
	private <T extends DocumentNotificationBean> List<T> createNotifications(Supplier<T> constructor, CurrentDocumentEntity document) {
		T prototype = createNotificationPrototype(constructor, document);
		Set<UserBeanReference> interestedUsers = findInterestedUsers(document);

		// Users listed as sources, such as the author of the change, are not notified of their own
		// change.
		return interestedUsers.stream()
				.filter(user -> !prototype.getSourceUsers().contains(user))
				.map(targetUser -> {
					// cloneNotification returns the base notification type, so the clone is cast
					// back to T; the supplier decides the concrete class.
					T cloned = (T) prototype.cloneNotification();
					cloned.setTargetUser(targetUser);
					return cloned;
				})
				.collect(Collectors.toList());
	}


	private <T extends DocumentNotificationBean> T createNotificationPrototype(Supplier<T> constructor, CurrentDocumentEntity document) {
		T notification = constructor.get();
		// The notification date is the archive's modification date, not the moment the event is
		// handled.
		notification.setDate(document.getArchive().getModifyDate());
		UserBean sourceUser = mapper.map(document.getArchive().getModifyBy(), UserBean.class);
		notification.setSourceUser(sourceUser);
		notification.setDocument(mapper.map(document.getArchive(), ArchiveDocumentReferenceBean.class));
		return notification;
	}


	/**
	 * Union of the three user groups in a set, so a user found by several queries appears only
	 * once, as far as UserBeanReference equality merges them.
	 */
	private Set<UserBeanReference> findInterestedUsers(CurrentDocumentEntity document) {
		Set<UserBeanReference> result = new HashSet<>();

		result.addAll(findUsersInterestedInJournal(document));
		result.addAll(findInterestedAdmins(document));
		// Editors are added only for CONFIRMED; for EDITED documents the notification goes to
		// journal users and admins alone.
		if (document.getArchive().getDocumentState() == DocumentState.CONFIRMED) {
			result.addAll(findInterestedEditors(document.getArchive().getBase().getIdentifier()));
		}

		return result;
	}


	private Set<UserBeanReference> findInterestedAdmins(CurrentDocumentEntity document) {
		UserBeanQuery query = new UserBeanQuery();
		// The page size is set to the largest int so that a single fetch returns every matching
		// user.
		query.setPageSize(Integer.MAX_VALUE);
		// The database id is used as the user group id, which limits the result to admins of this
		// document's database.
		query.setUserGroupId(document.getArchive().getBase().getDatabase().getId());
		query.setRole(Role.ROLE_DATABASE_ADMIN);
		Page<UserBean> users = userService.fetchUsers(query);
		return new HashSet<>(users.getContent());
	}


	//user has to have access to the document's top-level journal
	private Set<UserBeanReference> findUsersInterestedInJournal(CurrentDocumentEntity document) {
		UserBeanQuery query = new UserBeanQuery();
		query.setPageSize(Integer.MAX_VALUE);
		query.setAccessibleJournalId(document.getArchive().getTopParentId());
		query.setRole(Role.ROLE_DATABASE_REDACTOR, Role.ROLE_PUBLISHER_REDACTOR, Role.ROLE_PUBLISHER_ADMIN);
		Page<UserBean> users = userService.fetchUsers(query);
		return new HashSet<>(users.getContent());
	}

	//iterate over archived versions, newest first, skipping the current one; stop at the first version not in EDITED state
	private Set<UserBeanReference> findInterestedEditors(String documentId) {
		Set<UserBeanReference> result = new HashSet<>();

		// PageIterable gets a function from page number to page and walks the archive versions ten
		// at a time.
		PageIterable<ArchiveDocumentEntity> history = new PageIterable<>(pageNo -> getArchivedDocumentsPage(documentId, pageNo));
		for (ArchiveDocumentEntity archiveEntity : history) {
			if (archiveEntity.getCurrent() != null) {
				continue;
			}
			if (archiveEntity.getDocumentState() != DocumentState.EDITED) {
				break;
			}
			// Example, newest first: the current CONFIRMED version is skipped, then EDITED by
			// editor A, then EDITED by redactor B, then CONFIRMED, where the walk stops; the
			// result is {A}. B is skipped without stopping the walk, because only the role check
			// fails.
			UserEntity user = archiveEntity.getModifyBy();
			if (user.getRoles().stream().
					map(r -> r.getRole()).
					anyMatch(Role.ROLE_EDITOR::equals)){
				
				result.add(mapper.map(user, UserBeanReference.class));
			}
		}

		return result;
	}

	private Page<ArchiveDocumentEntity> getArchivedDocumentsPage(String documentId, int pageNo) {
		// Sorting by id descending puts the highest ids first, which the walk relies on to see the
		// most recent versions first.
		PageRequest request = PageRequest.of(pageNo, 10, Sort.Direction.DESC, "id");
		return archiveDocumentRepository.findByIdentifier(documentId, request);
	}

}

package pl.edu.sybeto.jupiter.services.notifications;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.events.NotificationEvent;
import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.BaseNotificationQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.async.TransactionLifecycleManager;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.notifications.NotificationRepository;
import pl.edu.sybeto.jupiter.services.notifications.duplicates.DuplicateProvider;
import pl.edu.sybeto.jupiter.services.notifications.executor.NotificationQueryExecutorManager;
import pl.edu.sybeto.jupiter.services.notifications.postprocessor.NotificationPostProcessorManager;

/**
 * Implementation class for {@link InternalNotificationService}
 *
 * @see InternalNotificationService
 */
@Service
@Transactional
public class NotificationServiceImpl implements InternalNotificationService {

    @Autowired
    private NotificationRepository repository;

    @Autowired
    private JupiterUserService userService;

    @Autowired
    private DuplicateProvider duplicateProvider;

    @Autowired
    private NotificationQueryExecutorManager queryExecutorManager;

    @Autowired
    private NotificationPostProcessorManager postProcessor;

    @Autowired
    private Mapper mapper;

    @Autowired
    private NotificationConverter converter;

    @Autowired
    private TransactionLifecycleManager lifecycleManager;

    /**
     * Merges into an existing unread, valid match when one exists, so repeated events add source
     * users to one notification instead of creating new rows.
     */
    private <T extends NotificationReferenceBean> T addNotification(T notification) {
        NotificationEntity duplicate = duplicateProvider.findDuplicate(notification);
        NotificationEntity result = converter.convertBean(notification);
        if (duplicate != null) {
            // The fresh entity is only used as a carrier of source users here; the stored
            // duplicate keeps its own identity and other fields.
            duplicate.getSourceUsers().addAll(result.getSourceUsers());
            result = duplicate;
        }
        if (result != null) {
            // Flushing makes the row and its id visible before mapping back to the bean and before
            // later duplicate lookups in the same transaction.
            result = repository.saveAndFlush(result);
        }

        @SuppressWarnings("unchecked") T resultNotification = (T) mapper.map(result, notification.getClass());
        // The event is published only for changed entities and only after commit, so listeners
        // never see a notification that is rolled back.
        if (result.isChanged()) {
            lifecycleManager.publishEventAfterCommit(() -> new NotificationEvent(resultNotification));
        }
        postProcessor.postProcess(resultNotification);
        return resultNotification;
    }

    @Override
    public <T extends NotificationReferenceBean> List<T> addNotifications(List<T> notifications) {
        // Each notification is added in turn, so a later item can merge into one saved earlier in
        // the same list.
        return notifications.stream().map(this::addNotification).collect(Collectors.toList());
    }

    /**
     * Listing and counting always restrict to the current user as target, even for a super admin.
     */
    public Page<NotificationReferenceBean> findNotifications(BaseNotificationQuery query) {
        updateQueryWithUser(query, true);
        Page<NotificationEntity> notificationsPage = queryExecutorManager.executeQuery(query);
        return notificationsPage.map(converter::convertEntity);
    }

    public Long countNotifications(BaseNotificationQuery query) {
        updateQueryWithUser(query, true);
        return queryExecutorManager.countByQuery(query);
    }

    /**
     * A super admin may fetch any notification by id; other users get null unless they are its
     * target.
     */
    public NotificationReferenceBean getNotificationById(Long notificationId) {
        BaseNotificationQuery notificationQuery = new BaseNotificationQuery();
        notificationQuery.setId(notificationId);

        updateQueryWithUser(notificationQuery, false);

        Page<NotificationEntity> result = queryExecutorManager.executeQuery(notificationQuery);
        return Iterables.getFirst(result.map(converter::convertEntity).getContent(), null);
    }

    private void updateQueryWithUser(BaseNotificationQuery notificationQuery, boolean includeSuperUser) {
        UserBean currentUser = userService.getCurrentUser();
        // With includeSuperUser false, a super admin's query carries no target user restriction.
        if (includeSuperUser || currentUser.getRole() != Role.ROLE_SUPER_ADMIN) {
            notificationQuery.setTargetUserId(currentUser.getId());
        }
    }

    /**
     * Ids that match nothing visible to the current user are skipped silently, so the result may
     * be shorter than the input list.
     */
    private List<NotificationReferenceBean> updateNotifications(List<Long> notificationIds, Consumer<NotificationEntity> updater) {
        List<NotificationReferenceBean> notifications = new ArrayList<>();
        for (Long notificationId : notificationIds) {
            BaseNotificationQuery notificationQuery = new BaseNotificationQuery();
            notificationQuery.setId(notificationId);
            updateQueryWithUser(notificationQuery, false);
            NotificationEntity notification = Iterables.getFirst(queryExecutorManager.executeQuery(notificationQuery).getContent(), null);
            if (notification == null) {
                continue;
            }
            // The entity is changed in place and relies on the surrounding transaction to persist
            // it; no explicit save is made.
            updater.accept(notification);
            notifications.add(converter.convertEntity(notification));
        }
        return notifications;
    }

    public List<NotificationReferenceBean> markNotificationAsRead(List<Long> notificationIds) {
        return updateNotifications(notificationIds, notification -> notification.setRead(true));
    }

    public List<NotificationReferenceBean> markNotificationAsUnRead(List<Long> notificationIds) {
        return updateNotifications(notificationIds, notification -> notification.setRead(false));
    }
}

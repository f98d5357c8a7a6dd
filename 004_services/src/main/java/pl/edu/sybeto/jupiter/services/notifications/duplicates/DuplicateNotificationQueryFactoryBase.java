package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;

public abstract class DuplicateNotificationQueryFactoryBase<T extends NotificationReferenceBean, Q extends NotificationQuery<Q>>
        implements DuplicateNotificationQueryFactory<T, Q> {

    /**
     * Must return a new query each call, since build fills it in.
     */
    protected abstract Q createQuery();

    protected abstract void updateNotificationQuery(T notificationBean, Q query);

    @Override
    public Q build(T notificationBean) {
        Q query = createQuery();
        // Only the first source user takes part in matching; the bean must have at least one, or
        // this throws.
        query.setSourceUserId(notificationBean.getSourceUsers().iterator().next().getId());
        query.setTargetUserId(notificationBean.getTargetUser().getId());
        query.setType(notificationBean.getType());
        // Only unread, valid notifications are merge targets; once read, a new notification is
        // created instead.
        query.setRead(false);
        query.setValid(true);
        updateNotificationQuery(notificationBean, query);
        return query;
    }
}

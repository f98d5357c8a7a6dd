package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.notifications.PublishingFinishedNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.PublishingProcessNotificationQuery;

/**
 * Duplicates are keyed on the publishing process id, so a second event for the same process merges
 * into the first unread notification.
 */
@Component
public class PublishingFinishedNotificationQueryFactory
        extends DuplicateNotificationQueryFactoryBase<PublishingFinishedNotificationBean, PublishingProcessNotificationQuery> {

    @Override
    public Class<PublishingFinishedNotificationBean> supportedClass() {
        return PublishingFinishedNotificationBean.class;
    }

    @Override
    protected void updateNotificationQuery(PublishingFinishedNotificationBean notification, PublishingProcessNotificationQuery query) {
        query.setPublishingProcessId(notification.getPublicationProcess().getId());
    }

    @Override
    protected PublishingProcessNotificationQuery createQuery() {
        return new PublishingProcessNotificationQuery();
    }
}

package pl.edu.sybeto.jupiter.services.notifications;

import java.util.Arrays;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.PublishingFinishedNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBeanReference;
import pl.edu.sybeto.jupiter.services.api.user.security.Authenticated;
import pl.edu.sybeto.jupiter.services.publishing.PublishingProcessFinishedEvent;

@Component
public class PublishingNotificationsProducer implements ApplicationListener<PublishingProcessFinishedEvent> {

    @Autowired
    private InternalNotificationService notificationService;

    /**
     * Runs as super admin, since the event arrives without a user session; the notification goes
     * back to the user who started the process.
     */
    @Override
    @Transactional
    @Authenticated(role = "ROLE_SUPER_ADMIN")
    public void onApplicationEvent(PublishingProcessFinishedEvent event) {
        PublicationProcessBean processBean = event.getSource();
        PublishingFinishedNotificationBean notificationBean = new PublishingFinishedNotificationBean();
        notificationBean.setDate(processBean.getEndDate());
        notificationBean.setPublicationProcess(processBean);
        // That same user is both source and target, so duplicate lookup matches on that user for
        // both fields.
        notificationBean.setSourceUser(new UserBeanReference[] { processBean.getUser() });
        notificationBean.setTargetUser(processBean.getUser());
        notificationService.addNotifications(Arrays.asList(notificationBean));
    }
}

/*
 * Listens for ImportCompletedEvent and stores a single ImportFinishedNotificationBean describing
 * the finished import. The notification's date is the import's end date, and the importing user is
 * both its source and its target. The handler runs as super admin inside a transaction, and
 * addNotifications receives a one-element list.
 */
package pl.edu.sybeto.jupiter.services.notifications;

import java.util.Arrays;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportCompletedEvent;
import pl.edu.sybeto.jupiter.services.api.model.notifications.ImportFinishedNotificationBean;
import pl.edu.sybeto.jupiter.services.api.user.security.Authenticated;

/**
 * Produces import change notifications.
 * 
 */
@Component
public class ImportNotificationsProducer implements ApplicationListener<ImportCompletedEvent> {

    @Autowired
    private InternalNotificationService notificationService;


    @Override
    @Transactional
    @Authenticated(role = "ROLE_SUPER_ADMIN")
    public void onApplicationEvent(ImportCompletedEvent event) {
        ImportBean importBean = event.getBean();

        ImportFinishedNotificationBean notificationBean = new ImportFinishedNotificationBean();

        notificationBean.setDate(importBean.getEndDate());
        notificationBean.setDocumentsImport(importBean);
        notificationBean.setSourceUser(importBean.getUser());
        // Source and target are the same user and no filtering is done here, so the user who ran
        // the import always receives this notification.
        notificationBean.setTargetUser(importBean.getUser());

        // Arrays.asList gives a fixed-size list holding only this notification.
        notificationService.addNotifications(Arrays.asList(notificationBean));
    }

}

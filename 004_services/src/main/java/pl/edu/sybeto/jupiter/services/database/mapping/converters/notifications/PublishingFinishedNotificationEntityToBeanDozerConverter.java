/*
 * Maps notifications that publishing has finished, linking each to its publication process. From
 * the bean, only the process id is used, and the PublicationProcessEntity is obtained by mapping a
 * BeanEntityReference. From the entity, the process is mapped to a PublicationProcessBean.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters.notifications;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.PublishingFinishedNotificationBean;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.BeanEntityReference;
import pl.edu.sybeto.jupiter.services.database.model.documents.PublicationProcessEntity;
import pl.edu.sybeto.jupiter.services.database.model.notifications.PublishingFinishedNotificationEntity;

@Component
public class PublishingFinishedNotificationEntityToBeanDozerConverter
        extends
        NotificationEntityToBeanDozerConverter<PublishingFinishedNotificationEntity, PublishingFinishedNotificationBean> {

    protected PublishingFinishedNotificationEntityToBeanDozerConverter() {
        super(PublishingFinishedNotificationEntity.class, PublishingFinishedNotificationBean.class);
    }

    @Override
    protected void copy(PublishingFinishedNotificationBean source, PublishingFinishedNotificationEntity destination) {
        // Runs only when the parent creates a notification, so later updates keep the original
        // process; the bean must carry a publication process with an id, otherwise getId fails
        // here.
        BeanEntityReference<PublicationProcessEntity> publicationProcessReference = new BeanEntityReference<>(source.getPublicationProcess().getId(), PublicationProcessEntity.class);
        destination.setPublicationProcess(mapper.map(publicationProcessReference, PublicationProcessEntity.class));
    }

    @Override
    protected void copy(PublishingFinishedNotificationEntity source, PublishingFinishedNotificationBean destination) {
        destination.setPublicationProcess(mapper.map(source.getPublicationProcess(), PublicationProcessBean.class));
    }
}

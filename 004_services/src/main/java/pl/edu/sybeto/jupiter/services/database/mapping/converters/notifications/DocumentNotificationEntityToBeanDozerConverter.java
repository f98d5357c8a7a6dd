/*
 * Adds the linked archive document to the mapping of notifications about a document. In the
 * bean-to-entity direction, only the document id is read and the entity is fetched through a
 * BeanEntityReference. In the other direction, the entity's document becomes an
 * ArchiveDocumentReferenceBean.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters.notifications;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.DocumentNotificationBean;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.BeanEntityReference;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.notifications.DocumentNotificationEntity;

public abstract class DocumentNotificationEntityToBeanDozerConverter<E extends DocumentNotificationEntity, B extends DocumentNotificationBean> extends
        NotificationEntityToBeanDozerConverter<E, B> {

    protected DocumentNotificationEntityToBeanDozerConverter(Class<E> entityClass, Class<B> beanClass) {
        super(entityClass, beanClass);
    }

    @Override
    protected void copy(DocumentNotificationBean source, DocumentNotificationEntity destination) {
        // The parent calls this only for a notification without an id, so an existing notification
        // never changes its document; the bean must carry a document with an id.
        BeanEntityReference<ArchiveDocumentEntity> archiveDocumentReference = new BeanEntityReference<>(source
                .getDocument().getId(), ArchiveDocumentEntity.class);
        destination.setDocument(mapper.map(archiveDocumentReference, ArchiveDocumentEntity.class));
    }

    @Override
    protected void copy(DocumentNotificationEntity source, DocumentNotificationBean destination) {
        destination.setDocument(mapper.map(source.getDocument(), ArchiveDocumentReferenceBean.class));
    }
}

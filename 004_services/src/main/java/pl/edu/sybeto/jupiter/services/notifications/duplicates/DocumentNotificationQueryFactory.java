package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.notifications.DocumentNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.DocumentNotificationQuery;

/**
 * Notifications about the same document, from the same source to the same target, are treated as
 * duplicates.
 */
@Component
public class DocumentNotificationQueryFactory extends DuplicateNotificationQueryFactoryBase<DocumentNotificationBean, DocumentNotificationQuery> {

    @Override
    public Class<DocumentNotificationBean> supportedClass() {
        return DocumentNotificationBean.class;
    }

    @Override
    protected void updateNotificationQuery(DocumentNotificationBean notificationBean, DocumentNotificationQuery query) {
        query.setDocumentId(notificationBean.getDocument().getIdentifier());
    }

    @Override
    protected DocumentNotificationQuery createQuery() {
        return new DocumentNotificationQuery();
    }
}

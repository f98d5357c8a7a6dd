/*
 * Runs notification queries scoped to documents. A DocumentNotificationQuery, or any subclass of
 * it, is turned into a DocumentNotificationQuerySpecification and executed against
 * DocumentNotificationRepository, with paging and counting inherited from the abstract executor.
 * The confirmation post processor builds this query type when it invalidates earlier confirmation
 * requests for a document.
 */
package pl.edu.sybeto.jupiter.services.notifications.executor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.DocumentNotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.DocumentNotificationEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.notifications.DocumentNotificationRepository;
import pl.edu.sybeto.jupiter.services.notifications.specification.DocumentNotificationQuerySpecification;
import pl.edu.sybeto.jupiter.services.notifications.specification.NotificationQuerySpecification;

/**
 * Query executor for document.
 *
 *
 */
@Component
public class NotificationDocumentQueryExecutor
        extends AbstractNotificationQueryExecutor<DocumentNotificationEntity, DocumentNotificationQuery> {

    @Autowired
    private DocumentNotificationRepository repository;

    @Override
    public boolean supports(Class<?> queryClass) {
        // True for DocumentNotificationQuery and its subclasses; the base executor's supports
        // check also returns true for these classes.
        return DocumentNotificationQuery.class.isAssignableFrom(queryClass);
    }

    @Override
    protected NotificationQuerySpecification<DocumentNotificationEntity, DocumentNotificationQuery> getSpecification(
            DocumentNotificationQuery query) {
        return new DocumentNotificationQuerySpecification(query);
    }

    @Override
    protected JpaSpecificationExecutor<DocumentNotificationEntity> getSpecificationExecutor() {
        return repository;
    }

}

/*
 * Handles finished-publishing notifications. A PublishingProcessNotificationQuery or subclass is
 * turned into a PublishingFinishedNotificationQuerySpecification and run against
 * PublishingFinishedNotificationRepository. Paging and counting are inherited from the abstract
 * executor, which calls the three hooks below.
 */
package pl.edu.sybeto.jupiter.services.notifications.executor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.PublishingProcessNotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.PublishingFinishedNotificationEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.notifications.PublishingFinishedNotificationRepository;
import pl.edu.sybeto.jupiter.services.notifications.specification.PublishingFinishedNotificationQuerySpecification;

/**
 * Notification query executor for notifications about finished publishing.
 *
 *
 */
@Component
public class PublishingFinishedNotificationQueryExecutor extends
        AbstractNotificationQueryExecutor<PublishingFinishedNotificationEntity, PublishingProcessNotificationQuery> {

    @Autowired
    private PublishingFinishedNotificationRepository repository;

    @Override
    public boolean supports(Class<?> queryClass) {
        // isAssignableFrom also accepts subclasses of PublishingProcessNotificationQuery.
        return PublishingProcessNotificationQuery.class.isAssignableFrom(queryClass);
    }

    @Override
    protected PublishingFinishedNotificationQuerySpecification getSpecification(PublishingProcessNotificationQuery query) {
        // The covariant return type narrows the abstract signature to this entity and query pair.
        return new PublishingFinishedNotificationQuerySpecification(query);
    }

    @Override
    protected JpaSpecificationExecutor<PublishingFinishedNotificationEntity> getSpecificationExecutor() {
        // Field-injected, so this is null until Spring wires the bean; executeQuery and
        // countByQuery call this on every request.
        return repository;
    }

}

/*
 * Binds the generic notification query flow to finished-import notifications. It accepts
 * ImportProcessNotificationQuery and its subclasses, builds an
 * ImportFinishedNotificationQuerySpecification from each query, and runs it against the
 * finished-import repository. The inherited executeQuery and countByQuery use these hooks for
 * paging and counting.
 */
package pl.edu.sybeto.jupiter.services.notifications.executor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.ImportProcessNotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.ImportFinishedNotificationEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.notifications.ImportFinishedNotificationRepository;
import pl.edu.sybeto.jupiter.services.notifications.specification.ImportFinishedNotificationQuerySpecification;

/**
 * Notifications executor for notifications about finished import
 *
 *
 */
@Component
public class ImportFinishedNotificationQueryExecutor extends
        AbstractNotificationQueryExecutor<ImportFinishedNotificationEntity, ImportProcessNotificationQuery> {

    @Autowired
    private ImportFinishedNotificationRepository repository;

    @Override
    public boolean supports(Class<?> queryClass) {
        // isAssignableFrom makes subclasses of ImportProcessNotificationQuery match as well, while
        // a NotificationQuery of any other class returns false.
        return ImportProcessNotificationQuery.class.isAssignableFrom(queryClass);
    }

    @Override
    protected ImportFinishedNotificationQuerySpecification getSpecification(ImportProcessNotificationQuery query) {
        return new ImportFinishedNotificationQuerySpecification(query);
    }

    @Override
    protected JpaSpecificationExecutor<ImportFinishedNotificationEntity> getSpecificationExecutor() {
        // Spring field injection fills this after the bean is created, and both inherited query
        // methods call this on every request.
        return repository;
    }

}

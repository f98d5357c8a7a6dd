package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.notifications.ImportFinishedNotificationBean;
import pl.edu.sybeto.jupiter.services.api.model.query.notifications.ImportProcessNotificationQuery;

/**
 * Duplicates are keyed on the import process id together with the shared source, target, type and
 * state fields.
 */
@Component
public class ImportFinishedNotificationQueryFactory
        extends DuplicateNotificationQueryFactoryBase<ImportFinishedNotificationBean, ImportProcessNotificationQuery> {

    @Override
    public Class<ImportFinishedNotificationBean> supportedClass() {
        return ImportFinishedNotificationBean.class;
    }

    @Override
    protected void updateNotificationQuery(ImportFinishedNotificationBean notification, ImportProcessNotificationQuery query) {
        query.setImportProcessId(notification.getDocumentsImport().getId());
    }

    @Override
    protected ImportProcessNotificationQuery createQuery() {
        return new ImportProcessNotificationQuery();
    }
}

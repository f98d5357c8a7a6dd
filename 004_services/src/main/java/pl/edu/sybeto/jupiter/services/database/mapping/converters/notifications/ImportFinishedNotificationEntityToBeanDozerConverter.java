/*
 * Maps notifications that an import has finished, linking them to the import process. Bean to
 * entity takes only the id of the bean's import and loads the ImportEntity through a reference.
 * Entity to bean maps the import process to a full ImportBean and casts it to ImportBeanReference
 * for the setter.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters.notifications;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBeanReference;
import pl.edu.sybeto.jupiter.services.api.model.notifications.ImportFinishedNotificationBean;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.BeanEntityReference;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportEntity;
import pl.edu.sybeto.jupiter.services.database.model.notifications.ImportFinishedNotificationEntity;

@Component
public class ImportFinishedNotificationEntityToBeanDozerConverter extends
        NotificationEntityToBeanDozerConverter<ImportFinishedNotificationEntity, ImportFinishedNotificationBean> {
    
    protected ImportFinishedNotificationEntityToBeanDozerConverter() {
        super(ImportFinishedNotificationEntity.class, ImportFinishedNotificationBean.class);
    }

    @Override
    protected void copy(ImportFinishedNotificationBean source, ImportFinishedNotificationEntity destination) {
        // Reached only for new notifications, since the parent skips this for entities with an id;
        // the bean's documentsImport must be non-null, with its id set.
        BeanEntityReference<ImportEntity> importEntityReference = new BeanEntityReference<>(source.getDocumentsImport().getId(), ImportEntity.class);
        destination.setImportProcess(mapper.map(importEntityReference, ImportEntity.class));
    }

    @Override
    protected void copy(ImportFinishedNotificationEntity source, ImportFinishedNotificationBean destination) {
        destination.setDocumentsImport((ImportBeanReference) mapper.map(source.getImportProcess(), ImportBean.class));
    }
}

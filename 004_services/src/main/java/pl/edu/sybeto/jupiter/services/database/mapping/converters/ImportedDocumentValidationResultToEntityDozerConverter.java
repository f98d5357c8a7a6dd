/*
 * Converts validation results of imported documents between entity and bean. Bean to entity turns
 * the owning document into an ImportedDocumentEntity through the injected Mapper, which hands it
 * to the imported document converter. Entity to bean copies only same-named properties.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentValidationResultEntity;

/**
 * {@link DozerConverter} for {@link ImportedDocumentValidationResultEntity} to {@link ImportedDocumentValidationResultBean} mapping
 * 
 */
@Component
public class ImportedDocumentValidationResultToEntityDozerConverter extends EntityToBeanDozerConverter<ImportedDocumentValidationResultEntity, ImportedDocumentValidationResultBean> {

    protected ImportedDocumentValidationResultToEntityDozerConverter() {
        super(ImportedDocumentValidationResultEntity.class, ImportedDocumentValidationResultBean.class);
    }

    @Override
    protected void copyFields(ImportedDocumentValidationResultBean source, ImportedDocumentValidationResultEntity destination) {
        BeanUtils.copyProperties(source, destination);
        // The link back to the document is rebuilt only in this direction; the bean holds it as a
        // bean, so it has to be mapped into the entity type before assignment.
        destination.setImportedDocument(mapper.map(source.getImportedDocument(), ImportedDocumentEntity.class));
    }

    @Override
    protected void copyFields(ImportedDocumentValidationResultEntity source, ImportedDocumentValidationResultBean destination) {
        BeanUtils.copyProperties(source, destination);
    }

}

/*
 * Converts imported documents between entity and bean. Bean to entity uses only the shared base
 * copying. Entity to bean also maps each validation result with the injected Mapper into a list,
 * keeping the entity's iteration order.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentEntity;

/**
 * {@link DozerConverter} for {@link ImportedDocumentEntity} to {@link ImportedDocumentBean} mapping
 * 
 */
@Component
public class ImportedDocumentToEntityDozerConverter
    extends ImportedDocumentBaseToEntityDozerConverter<ImportedDocumentEntity, ImportedDocumentBean> {

    protected ImportedDocumentToEntityDozerConverter() {
        super(ImportedDocumentEntity.class, ImportedDocumentBean.class);
    }

    @Override
    protected void copyFields(ImportedDocumentBean source, ImportedDocumentEntity destination) {
        super.copyFields(source, destination);
    }

    @Override
    protected void copyFields(ImportedDocumentEntity source, ImportedDocumentBean destination) {
        super.copyFields(source, destination);
        // Results flow only from entity to bean. The result converter's entity-to-bean hook does
        // only a property copy and does not map the owning document again through the Mapper.
        destination.setValidationResults(
                source.getValidationResults().stream().map(result -> mapper.map(result, ImportedDocumentValidationResultBean.class)).collect(Collectors.toList()));
    }
}

/*
 * Converts imported metadata records between entity and bean. The entity holds the metadata as raw
 * bytes and the bean holds a YElement. Shared fields go through the superclass chain first, and
 * the conversion between element and bytes is delegated to the injected Mapper, so a mapping
 * between YElement and byte arrays must be available to it.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBwmetaBean;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentBwmetaEntity;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * {@link DozerConverter} for {@link ImportedDocumentBwmetaEntity} to {@link ImportedDocumentBwmetaBean} mapping
 * 
 */
@Component
public class ImportedDocumentBwmetaToEntityDozerConverter
    extends ImportedDocumentFileToEntityDozerConverter<ImportedDocumentBwmetaEntity, ImportedDocumentBwmetaBean> {

    protected ImportedDocumentBwmetaToEntityDozerConverter() {
        super(ImportedDocumentBwmetaEntity.class, ImportedDocumentBwmetaBean.class);
    }

    @Override
    protected void copyFields(ImportedDocumentBwmetaBean source, ImportedDocumentBwmetaEntity destination) {
        super.copyFields(source, destination);

        // Runs after super.copyFields, so the shared fields are already in place; the serialized
        // bytes are stored as the entity's data.
        byte[] bwmeta = mapper.map(source.getElement(), byte[].class);
        destination.setData(bwmeta);
    }

    @Override
    protected void copyFields(ImportedDocumentBwmetaEntity source, ImportedDocumentBwmetaBean destination) {
        super.copyFields(source, destination);

        // The reverse step parses the stored bytes back into an element through the same Mapper.
        destination.setElement(mapper.map(source.getData(), YElement.class));
    }

}

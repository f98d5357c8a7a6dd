/*
 * Intermediate base for imported file converters, between the import-level base and the attachment
 * and metadata converters. Both hooks only delegate to the parent, so file converters copy the
 * same things as the base: matching properties, the identifier and the import data. Subclasses
 * extend them by overriding and calling super.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentFileBaseBean;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentFileEntity;

/**
 * {@link DozerConverter} for {@link ImportedDocumentFileEntity} to {@link ImportedDocumentFileBaseBean} mapping
 * 
 * 
 * @param <E>
 *            entity type
 * @param <B>
 *            bean type
 * 
 */
public abstract class ImportedDocumentFileToEntityDozerConverter<E extends ImportedDocumentFileEntity, B extends ImportedDocumentFileBaseBean>
    extends ImportedDocumentBaseToEntityDozerConverter<E, B> {

    protected ImportedDocumentFileToEntityDozerConverter(Class<E> clazzOne, Class<B> clazzTwo) {
        super(clazzOne, clazzTwo);
    }

    @Override
    protected void copyFields(B source, E destination) {
        super.copyFields(source, destination);
    }

    @Override
    protected void copyFields(E source, B destination) {
        super.copyFields(source, destination);
    }
}

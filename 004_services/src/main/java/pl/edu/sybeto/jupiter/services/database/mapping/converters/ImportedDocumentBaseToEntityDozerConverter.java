/*
 * Common copying for imported documents and files. After a property copy, the identifier is set
 * explicitly, and the owning import is converted with the injected Mapper into the matching entity
 * or bean type. Subclasses call these hooks through super and then add their own fields.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedBaseBean;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportEntity;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedBaseEntity;

/**
 * {@link DozerConverter} for {@link ImportedBaseEntity} to {@link ImportedBaseBean} mapping
 * 
 * 
 * @param <E>
 *            entity type
 * @param <B>
 *            bean type
 * 
 */
public abstract class ImportedDocumentBaseToEntityDozerConverter<E extends ImportedBaseEntity, B extends ImportedBaseBean>
    extends EntityToBeanDozerConverter<E, B> {

    protected ImportedDocumentBaseToEntityDozerConverter(Class<E> clazzOne, Class<B> clazzTwo) {
        super(clazzOne, clazzTwo);
    }

    @Override
    protected void copyFields(B source, E destination) {
        BeanUtils.copyProperties(source, destination);
        destination.setIdentifier(source.getIdentifier());
        // The import entity comes from whichever converter Dozer has for the bean and ImportEntity
        // pair, so the bean's import data is expected to be non-null here.
        destination.setImportData(mapper.map(source.getImportData(), ImportEntity.class));
    }

    @Override
    protected void copyFields(E source, B destination) {
        BeanUtils.copyProperties(source, destination);
        destination.setIdentifier(source.getIdentifier());
        destination.setImportData(mapper.map(source.getImportData(), ImportBean.class));
    }
}

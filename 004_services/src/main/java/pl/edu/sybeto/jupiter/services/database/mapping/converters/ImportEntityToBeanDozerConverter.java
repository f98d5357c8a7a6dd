/*
 * Maps import records between entity and bean. Both directions start with a property copy and then
 * set import type, override policy, error message and status explicitly. Only the entity-to-bean
 * direction also turns the related group and user into reference beans through the injected
 * Mapper.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBeanReference;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportEntity;

/**
 * {@link DozerConverter} for {@link ImportEntity} to {@link ImportBean} mapping
 * 
 */
@Component
public class ImportEntityToBeanDozerConverter extends EntityToBeanDozerConverter<ImportEntity, ImportBean> {

    protected ImportEntityToBeanDozerConverter() {
        super(ImportEntity.class, ImportBean.class);
    }

    @Override
    protected void copyFields(ImportBean source, ImportEntity destination) {
        BeanUtils.copyProperties(source, destination);
        // These four are set explicitly after the bulk copy, so they are assigned even where
        // property matching leaves them out.
        destination.setImportType(source.getImportType());
        destination.setOverridePolicy(source.getOverridePolicy());
        destination.setErrorMessage(source.getErrorMessage());
        destination.setStatus(source.getStatus());
    }

    @Override
    protected void copyFields(ImportEntity source, ImportBean destination) {
        BeanUtils.copyProperties(source, destination);
        destination.setImportType(source.getImportType());
        destination.setOverridePolicy(source.getOverridePolicy());
        // The group and user are converted by whichever Dozer converters are registered for those
        // pairs, such as the database group converter for DatabaseGroupReference.
        destination.setDatabase(mapper.map(source.getGroup(), DatabaseGroupReference.class));
        destination.setUser(mapper.map(source.getUser(), UserBeanReference.class));
        destination.setErrorMessage(source.getErrorMessage());
        destination.setStatus(source.getStatus());
    }

}

/*
 * Converts database group entities into lightweight group references and back, and is registered
 * as a Spring component with the highest ordering precedence. Going from entity to reference, it
 * copies a fixed set of fields and stamps the group type. The reverse direction relies on Spring
 * property copying by matching names.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.GroupType;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;

/**
 * Converter for mapping {@link DatabaseEntity} to {@link DatabaseGroupReference}
 * 
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class DatabaseEntityToDatabaseReferenceDozerConverter extends EntityToBeanDozerConverter<DatabaseEntity, DatabaseGroupReference> {

    protected DatabaseEntityToDatabaseReferenceDozerConverter() {
        super(DatabaseEntity.class, DatabaseGroupReference.class);
    }

    @Override
    protected void copyFields(DatabaseGroupReference source, DatabaseEntity destination) {
        BeanUtils.copyProperties(source, destination);
    }

    @Override
    protected void copyFields(DatabaseEntity source, DatabaseGroupReference destination) {
        destination.setName(source.getName());
        destination.setDataset(source.getDataset());
        destination.setWorkflowType(source.getWorkflowType());
        destination.setLocked(source.isLocked());
        // Flattens the hierarchy to its name, so the entity must have a hierarchy set when
        // converted.
        destination.setHierarchyName(source.getHierarchy().getName());
        // The group type is fixed here rather than read from the entity.
        destination.setGroupType(GroupType.DATABASE);
    }
}

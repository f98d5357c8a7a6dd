/*
 * Converts user groups between AbstractGroupEntity and UserGroupReference. Bean to entity copies
 * every property the two types share through Spring's BeanUtils; entity to bean copies only the
 * name and the locked flag and derives the group type.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.groups.GroupType;
import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;

@Component
public class UserGroupEntityToReferenceDozerConverter extends EntityToBeanDozerConverter<AbstractGroupEntity, UserGroupReference> {
    
    protected UserGroupEntityToReferenceDozerConverter() {
        super(AbstractGroupEntity.class, UserGroupReference.class);
    }

    @Override
    protected void copyFields(UserGroupReference source, AbstractGroupEntity destination) {
        BeanUtils.copyProperties(source, destination);
    }

    @Override
    protected void copyFields(AbstractGroupEntity source, UserGroupReference destination) {
        destination.setName(source.getName());
        destination.setLocked(source.isLocked());
        // The type comes from the entity's class: a PublisherEntity gives PUBLISHER and every
        // other subclass, DatabaseEntity included, gives DATABASE.
        GroupType groupType = source instanceof PublisherEntity ? GroupType.PUBLISHER : GroupType.DATABASE;
        destination.setGroupType(groupType);
    }
}

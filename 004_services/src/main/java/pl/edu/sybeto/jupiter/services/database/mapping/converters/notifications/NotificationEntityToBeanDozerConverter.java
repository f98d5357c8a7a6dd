/*
 * Shared base for notification converters: it copies the common fields in both directions and
 * leaves one copy hook per direction to subclasses. Both copyFields methods are final, so
 * subclasses extend the mapping only through copy. Users travel as references: bean user
 * references become BeanEntityReferences mapped to UserEntity, and entity users become
 * UserBeanReferences.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters.notifications;

import java.util.Set;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBeanReference;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.BeanEntityReference;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.EntityToBeanDozerConverter;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;

public abstract class NotificationEntityToBeanDozerConverter<E extends NotificationEntity, B extends NotificationReferenceBean> extends
        EntityToBeanDozerConverter<E, B> {

    protected NotificationEntityToBeanDozerConverter(Class<E> entityClass, Class<B> beanClass) {
        super(entityClass, beanClass, true);
    }

    protected abstract void copy(B source, E destination);

    protected abstract void copy(E source, B destination);

    @Override
    protected final void copyFields(B source, E destination) {
        // Read and valid are the only fields an existing notification takes from a bean; users,
        // type, date and the subclass fields are written only while the entity has no id.
        destination.setRead(source.isRead());
        destination.setValid(source.isValid());
        
        if (destination.getId() == null) {
            // Each call to this Iterable's iterator consumes the same stream, so mapSet can
            // traverse it only once; it turns each id reference into a UserEntity.
            Iterable<BeanEntityReference<UserEntity>> usersIterable = source.getSourceUsers().stream().map(this::mapReference)::iterator;
            Set<UserEntity> users = mapSet(usersIterable, UserEntity.class);

            destination.setSourceUsers(users);
            destination.setTargetUser(mapper.map(mapReference(source.getTargetUser()), UserEntity.class));
            destination.setType(source.getType());
            destination.setDate(source.getDate());

            copy(source, destination);
        }
    }
    
    private BeanEntityReference<UserEntity> mapReference(UserBeanReference reference) {
        return new BeanEntityReference<>(reference.getId(), UserEntity.class);
    }

    @Override
    protected final void copyFields(E source, B destination) {
        destination.setDate(source.getDate());
        destination.setRead(source.isRead());
        destination.setValid(source.isValid());
        destination.setId(source.getId());
        
        destination.setSourceUsers(mapSet(source.getSourceUsers(), UserBeanReference.class));
        destination.setTargetUser(mapper.map(source.getTargetUser(), UserBeanReference.class));

        copy(source, destination);
    }
}

/*
 * Turns a BeanEntityReference, which carries only an id and a target class, into the persistent
 * entity loaded through the injected EntityManager, and builds such a reference back from an
 * entity. The generic types are erased to BaseEntity, so one bean serves every entity type.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.util.HibernateUtil;

/**
 * Dozer converter converting a reference entity to the corresponding
 * {@link BeanEntityReference#getTargetReferenceClass()}
 *
 * @param <E>
 *             exact type of the {@link BeanEntityReference}
 *
 */
@Component
public class ReferenceEntityConverter<E extends BaseEntity> extends
        JupiterDozerConverter<E, BeanEntityReference<E>> {
    @Autowired
    private EntityManager entityManager;

    @SuppressWarnings("unchecked")
    protected ReferenceEntityConverter() {
        super((Class<E>) BaseEntity.class, (Class<BeanEntityReference<E>>) (Class<?>) BeanEntityReference.class);
    }

    @Override
    public E convertFrom(BeanEntityReference<E> source, E destination) {
        if (source == null) {
            return null;
        }
        // EntityManager.find returns null when no row has the id, so an unknown id yields a null
        // entity rather than an exception.
        return entityManager.find(source.getTargetReferenceClass(), source.getId());
    }

    @Override
    public BeanEntityReference<E> convertTo(E source, BeanEntityReference<E> destination) {
        return new BeanEntityReference<>(source.getId(), HibernateUtil.initializeProxy(source).getClass());
    }
}

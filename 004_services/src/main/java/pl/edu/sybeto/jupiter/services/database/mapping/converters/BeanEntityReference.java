package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * Reference to a stored entity by its class and id. Mapped through {@link ReferenceEntityConverter}
 * it gives the managed entity itself, not a copy built from bean fields.
 *
 * @param <E>
 *            entity type
 */
public class BeanEntityReference<E extends BaseEntity> {

    private final Long id;

    private final Class<E> targetReferenceClass;

    @SuppressWarnings("unchecked")
    public BeanEntityReference(Long id, Class<? extends BaseEntity> targetReferenceClass) {
        this.id = id;
        // The cast is not checked. Nothing here ties targetReferenceClass to E, so the caller has
        // to pass E's class or a subclass of it.
        this.targetReferenceClass = (Class<E>) targetReferenceClass;
    }

    public Long getId() {
        return id;
    }

    public Class<E> getTargetReferenceClass() {
        return targetReferenceClass;
    }
}

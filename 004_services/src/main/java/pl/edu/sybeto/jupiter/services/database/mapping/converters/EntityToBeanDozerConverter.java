/*
 * Base for two-way converters between persistent entities and service beans. Dozer calls convertTo
 * or convertFrom, which return null for a null source, obtain or create the target, and then run
 * the copyFields hook that subclasses override. From bean to entity, a bean with an id normally
 * lands on the entity loaded through the EntityManager. The Mapper injected by Dozer serves
 * subclasses that map nested objects and collections.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;

import org.dozer.Mapper;
import org.dozer.MapperAware;
import org.hibernate.MappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanInstantiationException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * {@link DozerConverter} for {@link BaseEntity} to {@link BaseBean} mapping
 * 
 * 
 * @param <E>
 *            entity type
 * @param <B>
 *            bean type
 * 
 */
public abstract class EntityToBeanDozerConverter<E extends BaseEntity, B extends BaseBean> extends JupiterDozerConverter<E, B>
    implements MapperAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseDocumentBeanToEntityDozerConverter.class);

    @Autowired
    private JupiterUserService userService;

    @Autowired
    protected EntityManager entityManager;

    /**
     * When true, a bean carrying an id is applied onto the entity loaded by id instead of onto a
     * supplied or new instance; the two-argument constructor sets it to true.
     */
    private final boolean mapExistingEntity;

    /**
     * Set by Dozer through setMapper and null until then; the copy hooks and the collection
     * helpers depend on it.
     */
    protected Mapper mapper;

    protected EntityToBeanDozerConverter(Class<E> clazzOne, Class<B> clazzTwo) {
        this(clazzOne, clazzTwo, true);
    }

    protected EntityToBeanDozerConverter(Class<E> clazzOne, Class<B> clazzTwo, boolean mapExistingEntity) {
        super(clazzOne, clazzTwo);
        this.mapExistingEntity = mapExistingEntity;
    }

    @Override
    public void setMapper(Mapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public B convertTo(E source, B destination) {
        if (source == null) {
            return null;
        }

        destination = getNonNull(destination, clazzTwo);
        // The id is copied here for every subclass before the hook runs, so copyFields overrides
        // need not handle it.
        destination.setId(source.getId());
        copyFields(source, destination);
        return destination;
    }

    /**
     * Returns the given destination, or makes one through the class's no-argument constructor when
     * it is null; a failure to instantiate is rethrown as a MappingException naming the class.
     */
    protected <T> T getNonNull(T destination, Class<T> clazz) {
        if (destination == null) {
            try {
                destination = BeanUtils.instantiateClass(clazz);
            }
            catch (BeanInstantiationException e) {
                throw new MappingException("Couldn't instantiate:" + clazz.getCanonicalName());
            }
        }
        return destination;
    }

    @Override
    public E convertFrom(B source, E destination) {
        if (source == null) {
            return null;
        }

        // Example: a bean with id 5, with the flag true, is copied onto the entity that find
        // returns for id 5, and the passed destination is dropped; a bean with no id, or any bean
        // when the flag is false, goes into the given or a freshly made entity.
        if (source.getId() != null && mapExistingEntity) {
            destination = entityManager.find(clazzOne, source.getId());
        } else {
            destination = getNonNull(destination, clazzOne);
        }

        copyFields(source, destination);
        return destination;
    }

    protected <S, D, SC extends Iterable<S>> Set<D> mapSet(SC sourceCollection, Class<D> clazz) {
        return mapCollection(sourceCollection, clazz, HashSet.class);
    }

    protected <S, D, SC extends Iterable<S>> List<D> mapList(SC sourceCollection, Class<D> clazz) {
        return mapCollection(sourceCollection, clazz, ArrayList.class);
    }

    /**
     * Creates the requested collection class through its no-argument constructor and maps each
     * element with the injected Mapper in iteration order. A null source yields null, not an empty
     * collection. For a HashSet, elements that map to equal objects collapse into one.
     */
    private <S, D, SC extends Iterable<S>, DC extends Collection<D>> DC mapCollection(SC sourceCollection, Class<D> clazz, Class<DC> collectionClazz) {
        if (sourceCollection == null) {
            return null;
        }

        DC destinationCollection;
        try {
            destinationCollection = collectionClazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        for (S source : sourceCollection) {
            destinationCollection.add(mapper.map(source, clazz));
        }

        return destinationCollection;
    }

    /**
     * Copies fields from the source bean to the destination entity
     * 
     * @param source
     * @param destination
     */
    protected void copyFields(B source, E destination) {
    }

    /**
     * Copies fields from the source entity to the destination bean
     * 
     * @param source
     * @param destination
     */
    protected void copyFields(E source, B destination) {
    }

    /**
     * Reads one named property from the incoming object and from the reference object; two nulls
     * count as equal. On a mismatch it logs the current user's name with the old and new values,
     * then throws AccessDeniedException.
     */
    protected void checkProperty(Object source, Object base, String property) {
        final BeanWrapper sourceWrapper = new BeanWrapperImpl(source);
        final BeanWrapper baseWrapper = new BeanWrapperImpl(base);

        final Object sourceProperty = sourceWrapper.getPropertyValue(property);
        final Object baseProperty = baseWrapper.getPropertyValue(property);

        if (Objects.equal(sourceProperty, baseProperty)) {
            return;
        }

        String username = userService.getCurrentUser().getUsername();
        LOGGER.error("Data corruption. User with id: " + username + " tried to modify " + property + " property from : " + baseProperty + " to "
                + sourceProperty);
        throw new AccessDeniedException("Data corruption.");
    }

}

/*
 * Converts notification beans to entities and back by picking a Dozer converter from the injected
 * list according to the runtime class. The choice is cached per class in two concurrent maps, one
 * for each direction. A class with no matching converter caches an empty Optional, so converting
 * it returns null from then on without searching the list again. Before each conversion, the
 * injected Mapper is set on the chosen converter, which is a shared instance.
 */
package pl.edu.sybeto.jupiter.services.notifications;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.notifications.NotificationEntityToBeanDozerConverter;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;

@Component
public class NotificationConverter {

    @Autowired
    private Mapper mapper;

    @Autowired
    private List<NotificationEntityToBeanDozerConverter> converters;

    /**
     * Keyed by concrete runtime class, never by the declared type; storing Optional lets a miss be
     * remembered as well as a hit.
     */
    private Map<Class<? extends NotificationReferenceBean>, Optional<NotificationEntityToBeanDozerConverter>> mappedBeanConverters = new ConcurrentHashMap<>();
    private Map<Class<? extends NotificationEntity>, Optional<NotificationEntityToBeanDozerConverter>> mappedEntityConverters = new ConcurrentHashMap<>();


    /**
     * computeIfAbsent runs the linear search at most once per class under normal use; later calls
     * only read the map.
     */
    private Optional<NotificationEntityToBeanDozerConverter> findBeanConverter(Class<? extends NotificationReferenceBean> clazz) {
        return mappedBeanConverters.computeIfAbsent(clazz, this::getConverterForBean);
    }

    private Optional<NotificationEntityToBeanDozerConverter> getConverterForBean(Class<? extends NotificationReferenceBean> clazz) {
        // The first converter whose bean type is the same as or a superclass of the given class is
        // chosen, so the order of the injected list decides which one matches.
        return converters.stream()
                .filter(conv -> conv.getClazzTwo().isAssignableFrom(clazz))
                .findFirst();
    }


    private Optional<NotificationEntityToBeanDozerConverter> findEntityConverter(Class<? extends NotificationEntity> clazz) {
        return mappedEntityConverters.computeIfAbsent(clazz, this::getConverterForEntity);
    }

    /**
     * Mirror of the bean-side search: the first converter whose entity type is the given class or
     * one of its superclasses wins, so list order matters here too.
     */
    private Optional<NotificationEntityToBeanDozerConverter> getConverterForEntity(Class<? extends NotificationEntity> clazz) {
        return converters.stream()
                .filter(conv -> conv.getClazzOne().isAssignableFrom(clazz))
                .findFirst();
    }

    public <T extends NotificationReferenceBean> NotificationEntity convertBean(T bean) {
        Optional<NotificationEntityToBeanDozerConverter> converter = findBeanConverter(bean.getClass());
        // Returns null when no converter handles the bean's class, so callers have to handle a
        // missing entity.
        return converter.map(c -> convert(bean, c)).orElse(null);
    }

    private NotificationEntity convert(NotificationReferenceBean bean, NotificationEntityToBeanDozerConverter<NotificationEntity, NotificationReferenceBean> converter) {
        // The mapper is set on the shared converter before every call, so a converter never runs
        // without one; concurrent calls all set the same mapper.
        converter.setMapper(mapper);
        return converter.convertFrom(bean);
    }


    public <T extends NotificationEntity> NotificationReferenceBean convertEntity(T entity) {
        Optional<NotificationEntityToBeanDozerConverter> converter = findEntityConverter(entity.getClass());
        // Returns null for entity classes that no converter accepts, in the same way as
        // convertBean.
        return converter.map(c -> convert(entity, c)).orElse(null);
    }

    private NotificationReferenceBean convert(NotificationEntity entity, NotificationEntityToBeanDozerConverter<NotificationEntity, NotificationReferenceBean> converter) {
        converter.setMapper(mapper);
        return converter.convertTo(entity);
    }

}

/*
 * Maps publishers between entity and bean with a property copy in each direction. The source's
 * documents collection is then passed as is to the target's setter, without mapping its elements.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.groups.PublisherBean;
import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;

/**
 * {@link DozerConverter} for {@link PublisherEntity} to {@link PublisherBean} mapping
 * 
 */
@Component
public class PublisherEntityToBeanDozerConverter extends EntityToBeanDozerConverter<PublisherEntity, PublisherBean> {

    protected PublisherEntityToBeanDozerConverter() {
        super(PublisherEntity.class, PublisherBean.class);
    }

    @Override
    protected void copyFields(PublisherBean source, PublisherEntity destination) {
        BeanUtils.copyProperties(source, destination);
        destination.setDocuments(source.getDocuments());
    }

    @Override
    protected void copyFields(PublisherEntity source, PublisherBean destination) {
        BeanUtils.copyProperties(source, destination);
        destination.setDocuments(source.getDocuments());
    }

}

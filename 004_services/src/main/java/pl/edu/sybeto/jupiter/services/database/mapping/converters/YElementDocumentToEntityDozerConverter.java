/*
 * Base for converters between YElement document beans and ArchiveDocumentEntity rows. Writing a
 * bean splits it through the mapper into document metadata and a BaseDocumentEntity, checks them
 * against any archive entity the subclass names, then stores the serialized YElement and the
 * modifying user. Reading fills the bean from the base, then from the archive entity, then from
 * the deserialized bwmeta. Subclasses supply the id lookup and a copyFieldsInternal hook that runs
 * last in each direction.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.model.documents.YElementDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.ArchiveDocumentRepository;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public abstract class YElementDocumentToEntityDozerConverter<T extends YElementDocumentBean> extends EntityToBeanDozerConverter<ArchiveDocumentEntity, T> {
    @Autowired
    private ArchiveDocumentRepository repository;

    protected YElementDocumentToEntityDozerConverter(Class<T> clazz, boolean mapExisting) {
        super(ArchiveDocumentEntity.class, clazz, mapExisting);
    }

    protected abstract void copyFieldsInternal(T source, ArchiveDocumentEntity destination);
    protected abstract void copyFieldsInternal(ArchiveDocumentEntity source, T destination);
    protected abstract Long getExistingArchiveEntityId(T source);

    private ArchiveDocumentEntity getExistingArchiveEntity(T source) {
        Long archiveDocumentId = getExistingArchiveEntityId(source);

        if (archiveDocumentId != null) {
            // getOne hands back a lazy reference, so an id with no row fails when its base is
            // first read below rather than here.
            return repository.getOne(archiveDocumentId);
        } else {
            return null;
        }
    }

    @Override
    protected void copyFields(T source, ArchiveDocumentEntity destination) {

        DocumentMetadata documentMetadata = mapper.map(source, DocumentMetadata.class);
        BaseDocumentEntity base = mapper.map(source, BaseDocumentEntity.class);
        ArchiveDocumentEntity existingEntity;

        // check archive document entity for existence
        existingEntity = getExistingArchiveEntity(source);

        // if it exists, check invariant data
        if (existingEntity != null) {
            BaseDocumentEntity existingBaseEntity = existingEntity.getBase();
            // Only these three base fields are passed to checkProperty; other base fields may
            // change freely.
            checkProperty(existingBaseEntity, base, "identifier");
            checkProperty(existingBaseEntity, base, "type");
            checkProperty(existingBaseEntity, base, "database");
        }

        // copy fields from document to archive document
        destination.setBase(base);
        // Copies every same-named metadata property onto the entity, and must run before the
        // modified name and parent ids below, which read destination's values after this copy.
        BeanUtils.copyProperties(documentMetadata, destination);

        // map yElement from document to bwmeta
        byte[] bwmeta = mapper.map(source.getyElement(), byte[].class);
        // The same byte array becomes both the data and the modified data, so after a write the
        // two start out equal.
        destination.getBwmeta().setData(bwmeta);
        destination.getBwmeta().setModifiedData(bwmeta);

        // copy modification fields
        destination.setModifyBy(mapUser(source.getModifyBy()));
        destination.setModifiedName(destination.getName());
        destination.setModifiedParentId(destination.getParentId());
        destination.setModifiedTopParentId(destination.getTopParentId());

        // additional field copying
        copyFieldsInternal(source, destination);
    }

    private UserEntity mapUser(UserBean userBean) {
        if (userBean == null) {
            return null;
        }
        // Only the user bean's id is used; the entity comes from mapping an id reference, not from
        // the bean's other fields.
        return mapper.map(new BeanEntityReference<>(userBean.getId(), UserEntity.class), UserEntity.class);
    }

    /**
     * Values from the base are written first and then overwritten by any same-named property of
     * the archive entity, before the YElement and modifying user are set.
     */
    @Override
    protected void copyFields(ArchiveDocumentEntity source, T destination) {

        // copy fields from base to document
        mapper.map(source.getBase(), destination);

        // copy fields from archive document to document
        BeanUtils.copyProperties(source, destination);

        // deserialize and map bwmeta to yElement
        destination.setyElement(mapper.map(source.getBwmeta().getData(), YElement.class));
        destination.setModifyBy(mapper.map(source.getModifyBy(), UserBean.class));

        copyFieldsInternal(source, destination);
    }
}

package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.DocumentAttachmentEntity;

/**
 * Base of the converters between one kind of attachment entity and {@link DocumentAttachmentBean}.
 *
 * @param <E>
 *            attachment entity type
 */
public abstract class AbstractDocumentAttachmentEntityToBeanDozerConverter<E extends DocumentAttachmentEntity>
        extends EntityToBeanDozerConverter<E, DocumentAttachmentBean> {

    /**
     * mapExistingEntity is passed on unchanged. The bean side is DocumentAttachmentBean for every
     * attachment entity type E.
     */
    protected AbstractDocumentAttachmentEntityToBeanDozerConverter(Class<E> entityClass, boolean mapExistingEntity) {
        super(entityClass, DocumentAttachmentBean.class, mapExistingEntity);
    }
}

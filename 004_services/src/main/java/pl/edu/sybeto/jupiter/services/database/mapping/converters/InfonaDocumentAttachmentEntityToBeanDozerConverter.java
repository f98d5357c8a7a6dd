/*
 * Maps attachments of one origin between their entity and the shared attachment bean, tagging each
 * bean with the INFONA origin. Both directions rely on Spring property copying by matching names.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.InfonaDocumentAttachmentEntity;

/**
 * {@link DozerConverter} for {@link InfonaDocumentAttachmentEntity} to {@link DocumentAttachmentBean} mapping
 * 
 */
@Component
public class InfonaDocumentAttachmentEntityToBeanDozerConverter extends AbstractDocumentAttachmentEntityToBeanDozerConverter<InfonaDocumentAttachmentEntity> {

    protected InfonaDocumentAttachmentEntityToBeanDozerConverter() {
        super(InfonaDocumentAttachmentEntity.class, false);
    }

    @Override
    protected void copyFields(DocumentAttachmentBean source, InfonaDocumentAttachmentEntity destination) {
        BeanUtils.copyProperties(source, destination);
    }

    @Override
    protected void copyFields(InfonaDocumentAttachmentEntity source, DocumentAttachmentBean destination) {
        // The origin is a constant for this entity type, so every bean produced here carries
        // INFONA, whatever the entity holds.
        destination.setOrgin(AttachmentOrgin.INFONA);
        BeanUtils.copyProperties(source, destination);
    }

}

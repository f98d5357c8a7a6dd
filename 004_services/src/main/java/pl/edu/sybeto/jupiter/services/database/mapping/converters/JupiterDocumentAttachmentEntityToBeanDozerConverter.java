/*
 * Maps attachments of the other origin between entity and the shared attachment bean. Entity to
 * bean tags the bean with the JUPITER origin and copies matching properties. Bean to entity sets
 * only name, location and content, and takes the content from the attachment resolve manager
 * instead of reading it straight from the bean.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolveManager;
import pl.edu.sybeto.jupiter.services.database.model.documents.JupiterDocumentAttachmentEntity;

/**
 * {@link DozerConverter} for {@link JupiterDocumentAttachmentEntity} to {@link DocumentAttachmentBean} mapping
 * 
 */
@Component
public class JupiterDocumentAttachmentEntityToBeanDozerConverter
    extends AbstractDocumentAttachmentEntityToBeanDozerConverter<JupiterDocumentAttachmentEntity> {

    @Autowired
    private DocumentAttachmentResolveManager attachmentResolveManager;

    protected JupiterDocumentAttachmentEntityToBeanDozerConverter() {
        super(JupiterDocumentAttachmentEntity.class, false);
    }

    @Override
    protected void copyFields(DocumentAttachmentBean source, JupiterDocumentAttachmentEntity destination) {
        destination.setName(source.getName());
        // The stored bytes come from the resolve manager, which is given the whole bean.
        destination.setData(attachmentResolveManager.resolveData(source));
        destination.setLocation(source.getLocation());
    }

    @Override
    protected void copyFields(JupiterDocumentAttachmentEntity source, DocumentAttachmentBean destination) {
        // Every bean produced here is tagged with the JUPITER origin.
        destination.setOrgin(AttachmentOrgin.JUPITER);
        BeanUtils.copyProperties(source, destination);
    }

}

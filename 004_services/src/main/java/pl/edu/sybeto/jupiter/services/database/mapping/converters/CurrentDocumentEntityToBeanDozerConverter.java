package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import java.util.HashSet;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ResolvedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.DocumentAttachmentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.InfonaDocumentAttachmentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.JupiterDocumentAttachmentEntity;

/**
 * {@link DozerConverter} for {@link CurrentDocumentEntity} to {@link CurrentDocumentBean} mapping: the
 * archive version through its own converter, then the current document's id, version and
 * attachments.
 */
@Component
public class CurrentDocumentEntityToBeanDozerConverter extends EntityToBeanDozerConverter<CurrentDocumentEntity, CurrentDocumentBean> {

    /**
     * A bean always maps to a new entity; the storage service joins it with the stored one.
     */
    protected CurrentDocumentEntityToBeanDozerConverter() {
        super(CurrentDocumentEntity.class, CurrentDocumentBean.class, false);
    }

    @Override
    protected void copyFields(CurrentDocumentBean source, CurrentDocumentEntity destination) {
        // Goes through the converter for CurrentDocumentBean, which takes the version from the
        // bean's archiveId, not from its id.
        destination.setArchive(mapper.map(source, ArchiveDocumentEntity.class));
        // Attachments of the platform stay there; any other (stored or uploaded) is kept here.
        for (DocumentAttachmentBean attachment : source.getAttachments()) {
            // Any origin other than INFONA, null included, becomes a
            // JupiterDocumentAttachmentEntity. The == comparison does not fail on a null origin.
            Class<? extends DocumentAttachmentEntity> attachmentClass = AttachmentOrgin.INFONA == attachment.getOrgin()
                    ? InfonaDocumentAttachmentEntity.class : JupiterDocumentAttachmentEntity.class;
            destination.getAttachments().add(mapper.map(attachment, attachmentClass));
        }
    }

    @Override
    protected void copyFields(CurrentDocumentEntity source, CurrentDocumentBean destination) {
        // The archive is mapped first. It may write the version's id and version into the bean,
        // and the next two lines replace them with the current document's.
        mapper.map(source.getArchive(), destination);
        destination.setId(source.getId());
        destination.setVersion(source.getVersion());
        // A stored attachment is found again by its id; one that an archive-only save did not store
        // carries its data on.
        destination.setAttachments(new HashSet<>());
        for (DocumentAttachmentEntity attachment : source.getAttachments()) {
            DocumentAttachmentBean bean = attachment.getId() == null ? new ResolvedDocumentAttachmentBean() : new DocumentAttachmentBean();
            mapper.map(attachment, bean);
            destination.getAttachments().add(bean);
        }
    }
}

/*
 * Spring-registered converter for imported document attachments that adds no copying of its own.
 * Both overrides delegate to the file-level and base import converters, which copy matching
 * properties, the identifier and the nested import data. Id handling and the lookup of existing
 * entities come from the shared entity converter.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentAttachmentEntity;

/**
 * {@link DozerConverter} for {@link ImportedDocumentAttachmentEntity} to {@link ImportedDocumentAttachmentBean} mapping
 * 
 */
@Component
public class ImportedDocumentAttachmentToEntityDozerConverter
    extends ImportedDocumentFileToEntityDozerConverter<ImportedDocumentAttachmentEntity, ImportedDocumentAttachmentBean> {

    protected ImportedDocumentAttachmentToEntityDozerConverter() {
        super(ImportedDocumentAttachmentEntity.class, ImportedDocumentAttachmentBean.class);
    }

    @Override
    protected void copyFields(ImportedDocumentAttachmentBean source, ImportedDocumentAttachmentEntity destination) {
        super.copyFields(source, destination);
    }

    @Override
    protected void copyFields(ImportedDocumentAttachmentEntity source, ImportedDocumentAttachmentBean destination) {
        super.copyFields(source, destination);
    }
}

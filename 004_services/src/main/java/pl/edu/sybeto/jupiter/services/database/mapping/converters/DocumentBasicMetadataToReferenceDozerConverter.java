/*
 * Converts basic document metadata from the integration layer into service-level document
 * references and back, using Spring property copying for same-named properties.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;

/**
 * Converter for mapping {@link DocumentBasicMetadata} to {@link DocumentReferenceBean}
 * 
 */
@Component
public class DocumentBasicMetadataToReferenceDozerConverter extends JupiterDozerConverter<DocumentBasicMetadata, DocumentReferenceBean> {

    protected DocumentBasicMetadataToReferenceDozerConverter() {
        super(DocumentBasicMetadata.class, DocumentReferenceBean.class);
    }

    @Override
    public DocumentReferenceBean convertTo(DocumentBasicMetadata source, DocumentReferenceBean destination) {
        // A new bean is always built, so any destination passed in by the mapper is discarded.
        destination = new DocumentReferenceBean();
        BeanUtils.copyProperties(source, destination);
        // Every reference produced from metadata is marked as synced.
        destination.setSynced(true);
        // The source enum is translated by constant name, so each source value of the metadata
        // needs a same-named DocumentSource constant, or valueOf throws IllegalArgumentException.
        destination.setSource(DocumentSource.valueOf(source.getSource()
                .name()));
        return destination;
    }

    @Override
    public DocumentBasicMetadata convertFrom(DocumentReferenceBean source, DocumentBasicMetadata destination) {
        // Copies into the destination supplied by the mapper rather than creating one.
        BeanUtils.copyProperties(source, destination);
        return destination;
    }

}

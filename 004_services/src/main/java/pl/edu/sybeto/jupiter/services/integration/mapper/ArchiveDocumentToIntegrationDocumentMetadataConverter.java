/*
 * One-way Dozer converter that turns a YElementDocumentBean into DocumentMetadata. It asks the
 * application context for an IntegrationDocumentMetadataFactory, passing in the source's element
 * and dataset, and returns the object that factory produces. Conversion in the other direction
 * always throws.
 */
package pl.edu.sybeto.jupiter.services.integration.mapper;

import org.apache.commons.lang3.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.YElementDocumentBean;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.JupiterDozerConverter;
import pl.edu.sybeto.jupiter.services.integration.util.IntegrationDocumentMetadataFactory;

/**
 * Converter which map objects from synat archive structure to document mandatory format
 */
@Component
@Order(1)
public class ArchiveDocumentToIntegrationDocumentMetadataConverter extends JupiterDozerConverter<YElementDocumentBean, DocumentMetadata> {

    /**
     * Used instead of injecting the factory directly, because the factory needs per-source
     * arguments each time it is created.
     */
    @Autowired
    private ApplicationContext context;

    /**
     * Creates a converter from YElementDocumentBean to DocumentMetadata
     */
    public ArchiveDocumentToIntegrationDocumentMetadataConverter() {
        super(YElementDocumentBean.class, DocumentMetadata.class);
    }

    @Override
    public DocumentMetadata convertTo(YElementDocumentBean source, DocumentMetadata destination) {
        // getBean with explicit arguments passes the element and dataset on to bean creation, so
        // each conversion works with a factory built for that source.
        IntegrationDocumentMetadataFactory factory = context.getBean(IntegrationDocumentMetadataFactory.class, source.getyElement(), source.getDataset());
        return factory.getObject();
    }

    @Override
    public ArchiveDocumentBean convertFrom(DocumentMetadata source, YElementDocumentBean destination) {
        // The reverse mapping is unsupported, so any Dozer mapping from DocumentMetadata back to
        // this bean fails at this point.
        throw new NotImplementedException("Mapping from: " + getClazzTwo() + " to " + getClazzTwo() + " not implemented");
    }
   

}

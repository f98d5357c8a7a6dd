/*
 * Registers a Dozer mapping from DocumentMetadata to CurrentDocumentBean in which yElement is
 * copied by reference instead of being deep-mapped. Both beans therefore share one element object,
 * so a change made through either bean is visible through the other.
 */
package pl.edu.sybeto.jupiter.services.integration.mapper;

import org.dozer.loader.api.BeanMappingBuilder;
import org.dozer.loader.api.FieldsMappingOptions;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;

@Component
public class DozerYElementToCurrentDocumentMappingBuilder extends BeanMappingBuilder {

    @Override
    protected void configure() {
        mapping(DocumentMetadata.class, CurrentDocumentBean.class).fields(
                "yElement", "yElement", FieldsMappingOptions.copyByReference());
    }
}

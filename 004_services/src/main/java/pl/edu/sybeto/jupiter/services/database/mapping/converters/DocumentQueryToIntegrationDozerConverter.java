/*
 * Translates service-layer document queries into integration queries and back. Each direction
 * builds a fresh target, copies same-named properties, and then sets types, dataset and ids
 * explicitly. The reverse direction always yields a BasicDocumentQuery, whatever subtype was
 * mapped originally.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.BasicDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * Converter for mapping {@link DocumentQuery} to {@link IntegrationDocumentQuery}
 * 
 */
@Component
public class DocumentQueryToIntegrationDozerConverter extends JupiterDozerConverter<DocumentQuery<?>, IntegrationDocumentQuery> {

    protected DocumentQueryToIntegrationDozerConverter() {
        // The raw cast is needed because DocumentQuery is generic and a class literal cannot carry
        // its wildcard type argument.
        super((Class) DocumentQuery.class, IntegrationDocumentQuery.class);
    }

    @Override
    public IntegrationDocumentQuery convertTo(DocumentQuery<?> source, IntegrationDocumentQuery destination) {
        // The destination argument is ignored; a new integration query is returned on each call.
        IntegrationDocumentQuery integrationDocumentQuery = new IntegrationDocumentQuery();
        BeanUtils.copyProperties(source, integrationDocumentQuery);
        // Types, dataset and ids are assigned by hand after the bulk copy, so these three reach
        // the target even if property matching leaves them out.
        integrationDocumentQuery.setTypes(source.getTypes());
        integrationDocumentQuery.setDataset(source.getDataset());
        integrationDocumentQuery.setIds(source.getIds());
        return integrationDocumentQuery;
    }

    @Override
    public DocumentQuery<?> convertFrom(IntegrationDocumentQuery source, DocumentQuery<?> destination) {
        BasicDocumentQuery basicDocumentQuery = new BasicDocumentQuery();
        BeanUtils.copyProperties(source, basicDocumentQuery);
        basicDocumentQuery.setTypes(source.getTypes());
        basicDocumentQuery.setDataset(source.getDataset());
        basicDocumentQuery.setIds(source.getIds());
        return basicDocumentQuery;
    }

}

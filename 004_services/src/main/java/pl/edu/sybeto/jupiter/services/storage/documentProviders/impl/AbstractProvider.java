/*
 * Runs a document query against the integration service and turns each returned metadata entry
 * into a DocumentReferenceBean with the Dozer mapper. Subclasses build the
 * IntegrationDocumentQuery, and both fields must have been injected by Spring before the method is
 * called.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

/**
 *
 * Base class for document providers retrieving metadata from integration service
 *
 */
public abstract class AbstractProvider {

    @Autowired
    private Mapper mapper;

    @Autowired
    private JupiterStorageIntegrationService integrationService;

    /**
     * Returns a page in the same shape as the service's page, with only its content type changed.
     */
    protected Page<DocumentReferenceBean> findDocumentsInIntegrationService(IntegrationDocumentQuery query) {
        Page<DocumentBasicMetadata> documents = integrationService.findDocuments(query);
        // Page.map keeps the page number, size and total count, so one page of 20 out of 57
        // results stays one page of 20 out of 57.
        return documents.map((doc) -> mapper.map(doc, DocumentReferenceBean.class));
    }
}

/*
 * Gives the services a concrete DocumentBasicMetadata for a document found in the index. Its five
 * values are passed unchanged to the base class.
 */
package pl.edu.sybeto.jupiter.integration.services.model;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;

/**
 * Basic metadata of a document found in the platform's index.
 */
public class IntegrationDocumentBasicMetadata extends DocumentBasicMetadata {

    public IntegrationDocumentBasicMetadata(String identifier, String name, DocumentType type, String parentId, String dataset) {
        super(identifier, name, type, parentId, dataset);
    }
}

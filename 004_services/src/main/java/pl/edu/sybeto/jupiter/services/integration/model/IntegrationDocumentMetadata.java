package pl.edu.sybeto.jupiter.services.integration.model;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Document metadata container used in integration service
 */
public class IntegrationDocumentMetadata extends DocumentMetadata {

    /**
     * Null for non-hierarchy documents or types without hierarchy; otherwise either the element's
     * own id (top level) or the resolved top parent.
     */
    private final String topParentId;

    /**
     * @param element
     *          metadata
     * @param topParentId
     *          identifier of top parent node
     * @param dataset
     *          dataset
     */
    public IntegrationDocumentMetadata(YElement element, String topParentId, String dataset) {
        super(element, dataset);
        // Stored as given; no check is made here, so callers must decide whether null is
        // acceptable.
        this.topParentId = topParentId;
    }

    /**
     * Gets identifier of top parent node.
     *
     * @return identifier of top parent node
     */
    public String getTopParentId() {
        return topParentId;
    }

}

package pl.edu.sybeto.jupiter.services.integration.model;

import com.google.common.collect.BiMap;

import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Document container used in integration service
 */
public class IntegrationDocument extends Document<byte[]> {

    /**
     * Null when the metadata factory finds no hierarchy type; the document factory stores whatever
     * hierarchy lookup gave, which may also be null.
     */
    private final String topParentId;

    /**
     * @param element
     *          metadata
     * @param topParentId
     *          identifier of top parent node
     * @param dataset
     *          dataset
     * @param attachments
     *          attachment name to content map
     */
    public IntegrationDocument(YElement element, String topParentId, String dataset, BiMap<String, byte[]> attachments) {
        // The attachments map is passed on as given; the factory hands over its own BiMap copy.
        super(element, dataset, attachments);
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

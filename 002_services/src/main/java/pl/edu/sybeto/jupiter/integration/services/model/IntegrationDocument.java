package pl.edu.sybeto.jupiter.integration.services.model;

import com.google.common.collect.BiMap;

import java.util.Map;

import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Document container used in integration service: attachments as contents (byte[]) to publish, or
 * as paths (String) of a stored document.
 */
public class IntegrationDocument<T> extends Document<T> {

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
    public IntegrationDocument(YElement element, String topParentId, String dataset, BiMap<String, T> attachments) {
        // The attachments map is passed on as given; the factory hands over its own BiMap copy.
        super(element, dataset, attachments);
        this.topParentId = topParentId;
    }

    /**
     * A document without a known top parent.
     *
     * @param element
     *          metadata
     * @param dataset
     *          dataset
     * @param attachments
     *          attachment name to attachment map
     */
    public IntegrationDocument(YElement element, String dataset, Map<String, T> attachments) {
        super(element, dataset, attachments);
        this.topParentId = null;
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

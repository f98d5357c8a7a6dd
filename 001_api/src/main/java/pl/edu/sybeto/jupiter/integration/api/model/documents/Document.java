/*
 * Adds named attachments, kept in a two-way map, to metadata derived from a YElement.
 */
package pl.edu.sybeto.jupiter.integration.api.model.documents;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Map;

import pl.edu.sybeto.model.bwmeta.y.YElement;

public class Document<T> extends DocumentMetadata {

    private final BiMap<String, T> attachments;

    protected Document(YElement yElement, String dataset, Map<String, T> attachments) {
        super(yElement, dataset);
        // A map that is already a BiMap is kept by reference, so changes seen through either
        // reference show in both; any other map is copied into a new HashBiMap, which rejects two
        // names with equal values.
        if (attachments instanceof BiMap) {
            this.attachments = (BiMap<String, T>) attachments;
        } else {
            this.attachments = HashBiMap.create(attachments);
        }
    }

    public BiMap<String, T> getAttachments() {
        return attachments;
    }
}

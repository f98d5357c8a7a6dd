/*
 * Immutable base metadata: identifier, name, type, parent id and dataset, all set once by
 * subclasses through the protected constructor.
 */
package pl.edu.sybeto.jupiter.integration.api.model.documents;

public class DocumentBasicMetadata {

    private final String identifier;

    private final String name;

    private final String parentId;

    private final DocumentType type;

    private final String dataset;

    /**
     * Never passed in, so every instance reports INFONA as its source.
     */
    private final DocumentSource source = DocumentSource.INFONA;

    /**
     * Takes type before parentId, unlike the field order, so callers must keep that order.
     */
    protected DocumentBasicMetadata(String identifier, String name, DocumentType type, String parentId, String dataset) {
        this.identifier = identifier;
        this.name = name;
        this.type = type;
        this.parentId = parentId;
        this.dataset = dataset;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public DocumentType getType() {
        return type;
    }

    public String getParentId() {
        return parentId;
    }

    public String getDataset() {
        return dataset;
    }

    public DocumentSource getSource() {
        return source;
    }
}

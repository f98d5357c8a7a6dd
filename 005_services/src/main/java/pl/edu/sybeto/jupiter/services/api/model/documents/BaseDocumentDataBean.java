/*
 * Abstract base for the document beans, adding four fields to BaseBean; it cannot be built on its
 * own, and its accessors only read and assign fields, with no checks or conversions.
 */
package pl.edu.sybeto.jupiter.services.api.model.documents;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * What every document bean holds: the document's identifier (its element id), type, dataset and
 * the version it was read at.
 */
public abstract class BaseDocumentDataBean extends BaseBean {

    private static final long serialVersionUID = 1651848128390712785L;

    /**
     * A free String, with no check of its format here.
     */
    private String identifier;

    private DocumentType type;

    private String dataset;

    /**
     * Boxed Long, so it may be null when no version was set, and code that compares versions must
     * handle that case.
     */
    private Long version;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}

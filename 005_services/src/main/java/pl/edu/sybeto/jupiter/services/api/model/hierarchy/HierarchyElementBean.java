/*
 * Data for one level: a display name, the document type held at that level and an optional flag.
 * Nothing in this bean orders the levels or checks them against each other.
 */
package pl.edu.sybeto.jupiter.services.api.model.hierarchy;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * One level of a hierarchy: the document type it holds and whether it may be skipped.
 */
public class HierarchyElementBean extends BaseBean {

    private static final long serialVersionUID = 4937318340424446062L;

    private String name;

    private DocumentType documentType;

    /**
     * Defaults to false, so a level is required unless this is set otherwise.
     */
    private boolean optional;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

}

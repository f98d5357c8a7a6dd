package pl.edu.sybeto.jupiter.services.api.model.query;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;

/**
 * Query for the children of one document; the parent's type tells where they are found (the
 * journals of a database, or the children of a document).
 */
public class DocumentChildrenQuery extends DocumentQuery<DocumentChildrenQuery> {

    private static final long serialVersionUID = -2387066358587395716L;

    /**
     * Fixed at construction with no setter. The parent id goes to DocumentQuery's constructor.
     */
    private final DocumentType parentType;

    public DocumentChildrenQuery(DocumentType parentType, String parentId) {
        super(parentId);
        this.parentType = parentType;
    }

    public DocumentType getParentType() {
        return parentType;
    }

}

/*
 * Query object that adds three criteria to LongIdQuery: name, document type and top-level document
 * id. Each starts null, and the accessors only assign and return.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;

/**
 * Query for numbering templates by name, type and the top-level document they are assigned to.
 */
public class TypeNumberingTemplateQuery extends LongIdQuery<TypeNumberingTemplateQuery> {

    private static final long serialVersionUID = 8804474598911346302L;

    private String name;

    private DocumentType type;

    /**
     * The identifier string of a top-level document, not a numeric template id.
     */
    private String topLevelDocumentId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public String getTopLevelDocumentId() {
        return topLevelDocumentId;
    }

    public void setTopLevelDocumentId(String topLevelDocumentId) {
        this.topLevelDocumentId = topLevelDocumentId;
    }

}

package pl.edu.sybeto.jupiter.services.api.model.documents;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;

/**
 * Reference to a document, as lists and hierarchies show it: its name and place in the hierarchy
 * without its element.
 */
public class DocumentReferenceBean extends RemovableDocumentBean {

    private static final long serialVersionUID = -1216946417520549150L;

    /**
     * Only the name is carried, not the element with its other names.
     */
    private String name;

    /**
     * Both parent fields are string identifiers, not BaseBean ids.
     */
    private String parentId;

    private String topParentId;

    /**
     * Repeats the source of CurrentDocumentBean, since a reference has no element-bearing base.
     */
    private DocumentSource source;

    /** Whether the document is known to the platform's store as it stands here. */
    private boolean synced;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTopParentId() {
        return topParentId;
    }

    public void setTopParentId(String topParentId) {
        this.topParentId = topParentId;
    }

    public DocumentSource getSource() {
        return source;
    }

    public void setSource(DocumentSource source) {
        this.source = source;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

}

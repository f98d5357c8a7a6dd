/*
 * Abstract layer that adds a removal flag between the base document data and the reference and
 * element beans.
 */
package pl.edu.sybeto.jupiter.services.api.model.documents;

/**
 * A document bean that may be marked removed.
 */
public abstract class RemovableDocumentBean extends BaseDocumentDataBean {

    private static final long serialVersionUID = -6013329617712066117L;

    /**
     * Defaults to false.
     */
    private boolean removed;

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

}

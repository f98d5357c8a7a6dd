package pl.edu.sybeto.jupiter.services.api.model.documents;

/**
 * One stored version of a document, with its element.
 */
public class ArchiveDocumentBean extends YElementDocumentBean {

    /**
     * Adds no fields. Only the type tells a stored version from the current one.
     */
    private static final long serialVersionUID = -2961803866346096062L;

}

package pl.edu.sybeto.jupiter.services.api.model.documents;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * Reference to an attachment of a document: where it is held and how to find it there.
 */
public class DocumentAttachmentBean extends BaseBean {

    private static final long serialVersionUID = -2431962565937245287L;

    /**
     * A string naming the document, not a Long id. Equality comes from BaseBean's id alone, so
     * location, name, origin and remote play no part in it.
     */
    private String documentId;

    private String location;

    private String name;

    private String contentType;

    /**
     * Tells which store the location is read from. The property name follows the enum's spelling,
     * orgin.
     */
    private AttachmentOrgin orgin;

    /** Whether the location is outside the program and the platform's store (a link). */
    private boolean remote;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public AttachmentOrgin getOrgin() {
        return orgin;
    }

    public void setOrgin(AttachmentOrgin orgin) {
        this.orgin = orgin;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

}

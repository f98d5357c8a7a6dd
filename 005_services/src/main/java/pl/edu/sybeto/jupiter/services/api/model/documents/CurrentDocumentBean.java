package pl.edu.sybeto.jupiter.services.api.model.documents;

import java.util.HashSet;
import java.util.Set;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;

/**
 * The current version of a document: its element with the attachments its contents name.
 */
public class CurrentDocumentBean extends YElementDocumentBean {

    private static final long serialVersionUID = 4575385294359071151L;

    /**
     * Starts empty, not null. The setter stores whatever set it is given. As a HashSet this relies
     * on the attachments' id-based equality: attachments without an id are all kept, and ones
     * sharing an id collapse to one.
     */
    private Set<DocumentAttachmentBean> attachments = new HashSet<>();

    private DocumentSource source;

    /** Hash of the element's structure, to tell a move in the hierarchy from other changes. */
    private int structureHash;

    /** Id of the stored version this current version was saved as. */
    private Long archiveId;

    public Set<DocumentAttachmentBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(Set<DocumentAttachmentBean> attachments) {
        this.attachments = attachments;
    }

    public DocumentSource getSource() {
        return source;
    }

    public void setSource(DocumentSource source) {
        this.source = source;
    }

    public int getStructureHash() {
        return structureHash;
    }

    public void setStructureHash(int structureHash) {
        this.structureHash = structureHash;
    }

    public Long getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(Long archiveId) {
        this.archiveId = archiveId;
    }

}

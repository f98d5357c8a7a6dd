/*
 * Plain data holder that adds to the inherited reference fields the stored version's state, its
 * modification time and a link back to its current document; the getters and setters only read and
 * assign fields, with no checks.
 */
package pl.edu.sybeto.jupiter.services.api.model.documents;

import java.util.Date;

import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

/**
 * Reference to one stored version of a document.
 */
public class ArchiveDocumentReferenceBean extends DocumentReferenceBean {

    private static final long serialVersionUID = 7733005786580624826L;

    private DocumentState documentState;

    /**
     * The setter keeps the Date object it is given, not a copy, so a caller that later changes
     * that Date also changes this bean.
     */
    private Date modifyDate;

    /** Id of the current document this version belongs to. */
    private Long currentDocumentId;

    public DocumentState getDocumentState() {
        return documentState;
    }

    public void setDocumentState(DocumentState documentState) {
        this.documentState = documentState;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Long getCurrentDocumentId() {
        return currentDocumentId;
    }

    public void setCurrentDocumentId(Long currentDocumentId) {
        this.currentDocumentId = currentDocumentId;
    }

}

/*
 * Maps a document's present state to JUPITER_DOCUMENT_CURRENT: a required one-to-one link to an
 * archive row and an ordered list of attachment rows that this row owns. The attachments are
 * joined through CURRENT_DOCUMENT_ID on the attachment table and kept in order by
 * ATTACHMENT_INDEX, so a list position is what gets stored. Saving, merging or removing this row
 * cascades to its attachments.
 */
package pl.edu.sybeto.jupiter.services.database.model.documents;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderColumn;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * A document as it is now: its current archive version and its attachments. The version guards
 * against overwriting a concurrent change.
 */
@Entity
@Table(name = "JUPITER_DOCUMENT_CURRENT")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_DOCUMENT_CURRENT_SEQ") })
public class CurrentDocumentEntity extends BaseEntity {

    private static final long serialVersionUID = -4914372386046353164L;

    // Required and unique, so each archive row can be the current version of at most one document.
    // It is loaded lazily, so reading its fields needs an open persistence context.
    @OneToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "ARCHIVE_ID", unique = true)
    private ArchiveDocumentEntity archive;

    // An attachment taken out of this list is deleted at flush. The list order is written to
    // ATTACHMENT_INDEX.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "CURRENT_DOCUMENT_ID")
    @OrderColumn(name = "ATTACHMENT_INDEX")
    private List<DocumentAttachmentEntity> attachments = new ArrayList<>();

    // The provider increments this on each update and checks it in the update's WHERE clause.
    // Setting it from a client copy makes that copy's value the one that is checked.
    @Version
    @Column(name = "VERSION")
    private Long version;

    public ArchiveDocumentEntity getArchive() {
        return archive;
    }

    public void setArchive(ArchiveDocumentEntity archive) {
        this.archive = archive;
    }

    public List<DocumentAttachmentEntity> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<DocumentAttachmentEntity> attachments) {
        this.attachments = attachments;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}

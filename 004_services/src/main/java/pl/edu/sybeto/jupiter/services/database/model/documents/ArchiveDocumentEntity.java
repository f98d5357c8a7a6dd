/*
 * JPA entity for one stored version of a document, mapped to the JUPITER_DOCUMENT_ARCHIVE table.
 * Its id comes from its own sequence through Hibernate's hilo optimizer with an increment size of
 * 50, so ids are handed out in blocks and need not match the sequence values one to one. A version
 * links many-to-one to its shared base, which is required, and to its bwmeta data; both are
 * persisted and merged along with the version. It links lazily, without cascade, to the user who
 * modified it and to a publication process, so those must already be stored.
 */
package pl.edu.sybeto.jupiter.services.database.model.documents;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;

/**
 * One version of a document. Every change appends a new version; the version a current document
 * points at is the current one. The modified* fields hold incoming values staged on the previous
 * version until the next version is made from it.
 */
@Entity
@Table(name = "JUPITER_DOCUMENT_ARCHIVE")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_DOCUMENT_ARCHIVE_SEQ") })
public class ArchiveDocumentEntity extends BaseEntity {

    private static final long serialVersionUID = -3046460011539283458L;

    // Many versions share one base; because of the persist cascade, saving a version whose base is
    // new also inserts that base.
    @ManyToOne(optional = false, fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
    @JoinColumn(name = "DOCUMENT_BASE_ID")
    private BaseDocumentEntity base;

    /**
     * The current document while this is its version; the link is kept by the current document.
     */
    @OneToOne(mappedBy = "archive", fetch = FetchType.LAZY)
    private CurrentDocumentEntity current;

    // A new version starts with an empty bwmeta object, so it is never null unless set to null; it
    // is stored along with the version. Because the link is many-to-one, several versions may
    // point to the same row.
    @ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
    @JoinColumn(name = "BWMETA_ID")
    private BwmetaEntity bwmeta = new BwmetaEntity();

    @Column(name = "NAME", length = 4000)
    private String name;

    @Column(name = "MODIFIED_NAME", length = 4000)
    private String modifiedName;

    // Held as a plain string rather than an entity link, so no foreign key ties it to another row.
    @Column(name = "PARENT_ID")
    private String parentId;

    @Column(name = "MODIFIED_PARENT_ID")
    private String modifiedParentId;

    @Column(name = "TOP_PARENT_ID")
    private String topParentId;

    @Column(name = "MODIFIED_TOP_PARENT_ID")
    private String modifiedTopParentId;

    // Stored by the constant's name, so renaming a DocumentState constant leaves existing rows
    // unreadable.
    @Column(name = "DOCUMENT_STATE")
    @Enumerated(EnumType.STRING)
    private DocumentState documentState;

    // The column is not nullable and the primitive field defaults to false, so a new version
    // counts as not removed until it is set.
    @Column(name = "REMOVED", nullable = false)
    private boolean removed;

    /**
     * Marks the version that the platform holds; at most one per document.
     */
    @Column(name = "SYNCED", nullable = false)
    private boolean synced;

    // No cascade here: the user must already be stored before the version is saved.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "MODIFY_BY_USER_ID")
    private UserEntity modifyBy;

    // Stored as a timestamp, so the time of day is kept along with the date.
    @Column(name = "MODIFY_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date modifyDate;

    // No cascade here: the publication process must be stored separately.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PUBLICATION_PROCESS_ID")
    private PublicationProcessEntity publishEvent;

    public BaseDocumentEntity getBase() {
        return base;
    }

    public void setBase(BaseDocumentEntity base) {
        this.base = base;
    }

    // Returns null when no current document points at this version.
    public CurrentDocumentEntity getCurrent() {
        return current;
    }

    // Only the in-memory object changes here; the stored link follows the current document's
    // archive field.
    public void setCurrent(CurrentDocumentEntity current) {
        this.current = current;
    }

    public BwmetaEntity getBwmeta() {
        return bwmeta;
    }

    public void setBwmeta(BwmetaEntity bwmeta) {
        this.bwmeta = bwmeta;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModifiedName() {
        return modifiedName;
    }

    public void setModifiedName(String modifiedName) {
        this.modifiedName = modifiedName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getModifiedParentId() {
        return modifiedParentId;
    }

    public void setModifiedParentId(String modifiedParentId) {
        this.modifiedParentId = modifiedParentId;
    }

    public String getTopParentId() {
        return topParentId;
    }

    public void setTopParentId(String topParentId) {
        this.topParentId = topParentId;
    }

    public String getModifiedTopParentId() {
        return modifiedTopParentId;
    }

    public void setModifiedTopParentId(String modifiedTopParentId) {
        this.modifiedTopParentId = modifiedTopParentId;
    }

    public DocumentState getDocumentState() {
        return documentState;
    }

    public void setDocumentState(DocumentState documentState) {
        this.documentState = documentState;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public UserEntity getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(UserEntity modifyBy) {
        this.modifyBy = modifyBy;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public PublicationProcessEntity getPublishEvent() {
        return publishEvent;
    }

    public void setPublishEvent(PublicationProcessEntity publishEvent) {
        this.publishEvent = publishEvent;
    }
}

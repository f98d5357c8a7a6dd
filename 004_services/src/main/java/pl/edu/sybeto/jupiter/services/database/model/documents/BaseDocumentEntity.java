/*
 * JPA entity for the JUPITER_DOCUMENT_BASE table, which holds one row for each document
 * identifier. Its id comes from its own sequence through Hibernate's hilo optimizer in blocks of
 * 50. Archive versions refer to it, and it refers back through a lazy one-to-one link to the
 * newest version. It also holds a lazily loaded set of numbering templates through the
 * JUPITER_DOCUMENT_NUMBERING join table.
 */
package pl.edu.sybeto.jupiter.services.database.model.documents;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.numbering.TypeNumberingTemplateEntity;

/**
 * What stays the same in every version of a document: its identifier, type, database and source,
 * the newest archive version and the numbering templates of a top-level document.
 */
@Entity
@Table(name = "JUPITER_DOCUMENT_BASE")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_DOCUMENT_BASE_SEQ") })
public class BaseDocumentEntity extends BaseEntity {

    private static final long serialVersionUID = 2879126434117326431L;

    // It must be non-null and unique, so inserting a second base with the same identifier fails in
    // the database. The base converter looks up an existing base by this value before building a
    // new one.
    @Column(name = "IDENTIFIER", nullable = false, unique = true)
    private String identifier;

    // Stored by the constant's name; renaming a DocumentType constant breaks rows that are already
    // stored.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private DocumentType type;

    /**
     * Loaded with the base: the document cache keeps documents past their session and maps them
     * later, dataset included.
     */
    @ManyToOne
    @JoinColumn(name = "DATABASE_ID")
    private DatabaseEntity database;

    // Also stored by the constant's name, and null is allowed.
    @Column(name = "SOURCE")
    @Enumerated(EnumType.STRING)
    private DocumentSource source;

    /**
     * The newest archive version of the document.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CURRENT_ARCHIVE_ID")
    private ArchiveDocumentEntity current;

    // Starts as an empty set, so callers can add to it without a null check. The rows live in the
    // join table and are loaded only when the set is first read.
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "JUPITER_DOCUMENT_NUMBERING", joinColumns = @JoinColumn(name = "DOCUMENT_BASE_ID"),
            inverseJoinColumns = @JoinColumn(name = "NUMBERING_TEMPLATE_ID"))
    private Set<TypeNumberingTemplateEntity> numbering = new HashSet<>();

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public DatabaseEntity getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseEntity database) {
        this.database = database;
    }

    public DocumentSource getSource() {
        return source;
    }

    public void setSource(DocumentSource source) {
        this.source = source;
    }

    public ArchiveDocumentEntity getCurrent() {
        return current;
    }

    // The stored column follows this field, since this side holds the join column.
    public void setCurrent(ArchiveDocumentEntity current) {
        this.current = current;
    }

    public Set<TypeNumberingTemplateEntity> getNumbering() {
        return numbering;
    }

    // Replaces the whole set, so the join rows follow the new contents when the entity is saved.
    public void setNumbering(Set<TypeNumberingTemplateEntity> numbering) {
        this.numbering = numbering;
    }
}

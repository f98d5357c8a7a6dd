/*
 * Maps the shared fields of document attachments onto one table, JUPITER_DOCUMENT_ATTACHMENT. Each
 * subclass writes its own discriminator value to the ORGIN column to mark its kind. Rows get ids
 * from a hilo sequence in blocks of 50. The class is abstract, so only subclass instances are
 * saved, and the owning current document links rows through its own join column.
 */
package pl.edu.sybeto.jupiter.services.database.model.documents;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * An attachment of a current document; the subclass says where its content lives.
 */
@Entity
@Table(name = "JUPITER_DOCUMENT_ATTACHMENT")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "ORGIN", discriminatorType = DiscriminatorType.STRING)
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_DOCUMENT_ATTACHMENT_SEQ") })
public abstract class DocumentAttachmentEntity extends BaseEntity {

    private static final long serialVersionUID = 4388302658313850384L;

    // The column holds up to 1000 characters, the same limit as location.
    @Column(name = "NAME", length = 1000)
    private String name;

    @Column(name = "LOCATION", length = 1000)
    private String location;

    @Column(name = "CONTENT_TYPE")
    private String contentType;

    // Holds a document identifier as text. It is a plain column, not a link, so nothing keeps it
    // in step with any document row.
    @Column(name = "DOCUMENT_ID")
    private String documentId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
}

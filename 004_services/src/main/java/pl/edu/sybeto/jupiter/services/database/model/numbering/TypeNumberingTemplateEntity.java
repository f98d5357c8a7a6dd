/*
 * Maps a numbering template to JUPITER_NUMBERING_TEMPLATE: a name, template text of up to 4000
 * characters, the document type it applies to by enum name, and a version for optimistic locking.
 * The documents that use it are found through BaseDocumentEntity's numbering collection, which
 * owns the join, so this side only reads it.
 */
package pl.edu.sybeto.jupiter.services.database.model.numbering;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;

/**
 * A named numbering template for one document type, assigned to top-level documents.
 */
@Entity
@Table(name = "JUPITER_NUMBERING_TEMPLATE")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_NUMBERING_TEMPLATE_SEQ") })
public class TypeNumberingTemplateEntity extends BaseEntity {

    private static final long serialVersionUID = -1036405208817424877L;

    @Column(name = "NAME")
    private String name;

    @Column(name = "TEMPLATE", length = 4000)
    private String template;

    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private DocumentType type;

    // The provider increments this on each update. Saving a copy whose version is behind the
    // stored one fails with an optimistic-lock error instead of overwriting.
    @Version
    @Column(name = "VERSION")
    private Long version;

    // Inverse side of BaseDocumentEntity.numbering, loaded lazily. Adding a document here alone
    // stores nothing; the document's own collection must change.
    @ManyToMany(mappedBy = "numbering", fetch = FetchType.LAZY)
    private Set<BaseDocumentEntity> topLevelDocuments = new HashSet<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Set<BaseDocumentEntity> getTopLevelDocuments() {
        return topLevelDocuments;
    }

    public void setTopLevelDocuments(Set<BaseDocumentEntity> topLevelDocuments) {
        this.topLevelDocuments = topLevelDocuments;
    }
}

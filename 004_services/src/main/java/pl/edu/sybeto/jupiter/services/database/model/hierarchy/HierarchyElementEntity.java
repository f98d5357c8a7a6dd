/*
 * Maps one level of a hierarchy to JUPITER_HIERARCHY_ELEMENT: the owning hierarchy, a document
 * type stored by enum name, an optional flag and a name. Its position among the levels is kept in
 * ELEMENT_INDEX, which the hierarchy's list writes.
 */
package pl.edu.sybeto.jupiter.services.database.model.hierarchy;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * One level of a hierarchy: a document type under a name, which may be skipped when optional.
 */
@Entity
@Table(name = "JUPITER_HIERARCHY_ELEMENT")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_HIERARCHY_ELEMENT_SEQ") })
public class HierarchyElementEntity extends BaseEntity {

    private static final long serialVersionUID = 5069958425208123717L;

    // Owning side of HierarchyEntity.elements, so HIERARCHY_ID is written from this field. An
    // element added to a list without setting this field is saved with no hierarchy.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "HIERARCHY_ID")
    private HierarchyEntity hierarchy;

    @Column(name = "DOCUMENT_TYPE")
    @Enumerated(EnumType.STRING)
    private DocumentType documentType;

    // Primitive and not null, so a new level counts as required (false) until it is set.
    @Column(name = "OPTIONAL", nullable = false)
    private boolean optional;

    @Column(name = "NAME")
    private String name;

    public HierarchyEntity getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(HierarchyEntity hierarchy) {
        this.hierarchy = hierarchy;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

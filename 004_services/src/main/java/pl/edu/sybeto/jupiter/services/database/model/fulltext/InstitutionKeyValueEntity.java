/*
 * Mapped base for key-value rows that belong to an institution; it adds the INSTITUTION_ID foreign
 * key and routes the generic KeyValueEntity owner accessors to it, so names, ids and attributes
 * share one link field.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class InstitutionKeyValueEntity extends KeyValueEntity<InstitutionEntity> {

    private static final long serialVersionUID = 8081508308114534472L;

    /**
     * Owning side of InstitutionEntity's names, ids and attributes lists; lazily loaded, so
     * reading it outside a session may fail.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "INSTITUTION_ID")
    private InstitutionEntity institution;

    public void setInstitution(InstitutionEntity institution) {
        this.institution = institution;
    }

    public InstitutionEntity getInstitution() {
        return institution;
    }

    /**
     * Lets generic KeyValueEntity code read and set the owning institution without knowing its
     * type.
     */
    @Override
    public InstitutionEntity getEntity() {
        return getInstitution();
    }

    @Override
    public void setEntity(InstitutionEntity entity) {
        setInstitution(entity);
    }

    /**
     * Names the institution by its id only, so an institution not set or not loaded is not read.
     */
    @Override
    public String toString() {
        return "AuthorKeyValueEntity [institution=" + (institution == null ? null : institution.getId())
                + ", getName()=" + getName() + ", getValue()=" + getValue() + ", getId()=" + getId() + "]";
    }

}

/*
 * Mapped base for key-value rows that belong to an affiliation; it adds the AFFILIATION_ID foreign
 * key and routes the generic KeyValueEntity owner accessors to it.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AffiliationKeyValueEntity extends KeyValueEntity<AffiliationEntity> {

    private static final long serialVersionUID = 8081508308114534472L;

    /**
     * Owning side of AffiliationEntity's attributes and ids lists: this column alone links a row
     * to its affiliation.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "AFFILIATION_ID")
    private AffiliationEntity affiliation;

    public AffiliationEntity getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(AffiliationEntity affiliation) {
        this.affiliation = affiliation;
    }

    /**
     * Lets generic KeyValueEntity code read and set the owner without knowing its type.
     */
    @Override
    public AffiliationEntity getEntity() {
        return getAffiliation();
    }

    @Override
    public void setEntity(AffiliationEntity entity) {
        setAffiliation(entity);
    }

}

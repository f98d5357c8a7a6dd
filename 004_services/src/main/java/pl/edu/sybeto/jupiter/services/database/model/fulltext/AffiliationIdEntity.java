/*
 * Key-value row in an affiliation's ids list, told apart from other subtypes by the discriminator
 * AFF_ID.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "AFF_ID")
public class AffiliationIdEntity extends AffiliationKeyValueEntity {

    private static final long serialVersionUID = 8081508308114534472L;

}

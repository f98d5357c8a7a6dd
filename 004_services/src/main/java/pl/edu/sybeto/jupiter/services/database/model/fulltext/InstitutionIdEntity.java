/*
 * Key-value row in an institution's ids list, told apart from other subtypes by the discriminator
 * INST_ID.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "INST_ID")
public class InstitutionIdEntity extends InstitutionKeyValueEntity {

    private static final long serialVersionUID = -2674968355596540342L;

}

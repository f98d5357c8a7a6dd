/*
 * Key-value row in an institution's attributes list, told apart from other subtypes by the
 * discriminator INST_ATTR.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "INST_ATTR")
public class InstitutionAttributeEntity extends InstitutionKeyValueEntity {

    private static final long serialVersionUID = -2674968355596540342L;

}

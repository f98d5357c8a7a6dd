/*
 * Key-value row in an institution's names list, told apart from other subtypes by the
 * discriminator INST_NAME.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "INST_NAME")
public class InstitutionNameEntity extends InstitutionKeyValueEntity {

    private static final long serialVersionUID = -2674968355596540342L;

}

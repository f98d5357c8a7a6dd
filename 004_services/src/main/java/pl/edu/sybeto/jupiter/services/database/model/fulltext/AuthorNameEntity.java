/*
 * Key-value row in an author's names list, told apart from other subtypes by the discriminator
 * AUTH_NAME.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "AUTH_NAME")
public class AuthorNameEntity extends AuthorKeyValueEntity {

    private static final long serialVersionUID = -2331019178175720120L;

}

/*
 * Key-value row in an author's attributes list, told apart from other subtypes by the
 * discriminator AUTH_ATTR.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "AUTH_ATTR")
public class AuthorAttributeEntity extends AuthorKeyValueEntity {

    private static final long serialVersionUID = -2524945292247133346L;

}

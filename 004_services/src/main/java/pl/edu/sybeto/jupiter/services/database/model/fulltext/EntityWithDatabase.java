/*
 * Abstract mapped base for entities that belong to one DatabaseEntity; each subclass maps its own
 * database field and returns it here.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import javax.persistence.MappedSuperclass;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;

@MappedSuperclass
public abstract class EntityWithDatabase extends BaseEntity {

    private static final long serialVersionUID = -8970206465132615140L;

    public abstract DatabaseEntity getDatabase();
}

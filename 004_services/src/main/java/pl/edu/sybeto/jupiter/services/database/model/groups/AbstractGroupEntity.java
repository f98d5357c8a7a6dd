/*
 * Maps both kinds of user group onto JUPITER_USER_GROUP in a single table, with the subclass
 * chosen from GROUP_TYPE. Every group has a unique, required name and a required locked flag.
 * Subclasses add their own columns to the same table.
 */
package pl.edu.sybeto.jupiter.services.database.model.groups;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * A group of users: a database or a publisher, told apart by GROUP_TYPE. A locked group's users
 * cannot log in.
 */
@Entity
@Table(name = "JUPITER_USER_GROUP")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "GROUP_TYPE", discriminatorType = DiscriminatorType.STRING)
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_USER_GROUP_SEQ") })
public abstract class AbstractGroupEntity extends BaseEntity {

    private static final long serialVersionUID = -7407622734924734305L;

    // Unique across groups of both kinds, since they share one table. A second group with the same
    // name fails on insert.
    @Column(name = "NAME", nullable = false, unique = true)
    private String name;

    // Primitive, so a new group starts unlocked (false).
    @Column(name = "LOCKED", nullable = false)
    private boolean locked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

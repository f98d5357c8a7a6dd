package pl.edu.sybeto.jupiter.services.database.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of all entities: a Long id drawn from the "idGenerator" that each entity declares with its
 * own sequence.
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 6137284520193848116L;

    /**
     * Each entity declares its own "idGenerator", so ids come from that entity's sequence. The id
     * is null until the entity is saved.
     */
    @Id
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "ID")
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

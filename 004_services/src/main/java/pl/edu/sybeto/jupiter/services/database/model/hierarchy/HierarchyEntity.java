/*
 * Maps a hierarchy to JUPITER_HIERARCHY with its ordered levels and the database that uses it. The
 * levels are owned: saving or removing the hierarchy does the same to them, and a level taken out
 * of the list is deleted. The definition flag separates a template from a database's copy. The
 * database link is read from DatabaseEntity's HIERARCHY_ID, so it is null when no database points
 * here.
 */
package pl.edu.sybeto.jupiter.services.database.model.hierarchy;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;

/**
 * The levels a database's documents may take, from the top down. A definition is a template that
 * databases copy; a database hierarchy belongs to one database.
 */
@Entity
@Table(name = "JUPITER_HIERARCHY")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_HIERARCHY_SEQ") })
public class HierarchyEntity extends BaseEntity {

    private static final long serialVersionUID = -2203339001936040113L;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION", length = 4000)
    private String description;

    // Primitive and not null, so a new hierarchy counts as a database copy (false) until it is
    // marked as a definition.
    @Column(name = "DEFINITION", nullable = false)
    private boolean definition;

    /**
     * Elements keep the order they were saved in, which is the order of the levels.
     */
    @OneToMany(mappedBy = "hierarchy", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @OrderColumn(name = "ELEMENT_INDEX")
    private List<HierarchyElementEntity> elements = new ArrayList<>();

    // Inverse side: setDatabase only changes the object in memory. The link is stored through
    // DatabaseEntity.setHierarchy.
    @OneToOne(mappedBy = "hierarchy", fetch = FetchType.LAZY)
    private DatabaseEntity database;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDefinition() {
        return definition;
    }

    public void setDefinition(boolean definition) {
        this.definition = definition;
    }

    public List<HierarchyElementEntity> getElements() {
        return elements;
    }

    public void setElements(List<HierarchyElementEntity> elements) {
        this.elements = elements;
    }

    public DatabaseEntity getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseEntity database) {
        this.database = database;
    }
}

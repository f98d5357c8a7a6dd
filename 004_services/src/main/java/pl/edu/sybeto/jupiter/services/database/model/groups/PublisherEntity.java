/*
 * Adds to the group table the set of document ids a publisher owns, kept in
 * JUPITER_PUBLISHER_DOCUMENT with one row per id.
 */
package pl.edu.sybeto.jupiter.services.database.model.groups;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;

/**
 * A publisher: the group whose users reach the top-level documents listed here.
 */
@Entity
@DiscriminatorValue("PUBLISHER")
public class PublisherEntity extends AbstractGroupEntity {

    private static final long serialVersionUID = -3395532232404372640L;

    /**
     * Loaded eagerly with the publisher. Because it is a set, an id appears at most once per
     * publisher.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "JUPITER_PUBLISHER_DOCUMENT", joinColumns = @JoinColumn(name = "PUBLISHER_ID"))
    @Column(name = "DOCUMENT_ID")
    private Set<String> documents = new HashSet<>();

    public Set<String> getDocuments() {
        return documents;
    }

    public void setDocuments(Set<String> documents) {
        this.documents = documents;
    }
}

/*
 * Persistent, full-text-indexed affiliation: a named record owned by one database, with child
 * attribute and id rows and a link back to authors. Hibernate Search writes one document per
 * affiliation into the affiliation index, with the name lowercased, Morfologik-stemmed and
 * ASCII-folded, the database written as a numeric id by EntityBridge, and the fields of every
 * attribute and id row embedded. The child rows hold the foreign key, so each must have its
 * affiliation set to this entity as well as being added to a list. Ids come from
 * JUPITER_AFFILIATION_SEQ through a hilo optimizer, so one sequence call covers up to 50 new rows.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.search.annotations.Analyze;
import org.hibernate.search.annotations.Analyzer;
import org.hibernate.search.annotations.Boost;
import org.hibernate.search.annotations.Field;
import org.hibernate.search.annotations.FieldBridge;
import org.hibernate.search.annotations.Index;
import org.hibernate.search.annotations.Indexed;
import org.hibernate.search.annotations.IndexedEmbedded;
import org.hibernate.search.annotations.Store;

import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;

/**
 * Indexed into the "affiliation" search index; the unique constraint allows one row per NAME
 * in each database.
 */
@Entity
@Indexed(index = "affiliation")
@Table(name = "JUPITER_AFFILIATION", uniqueConstraints = @UniqueConstraint(name = "AFFILIATION_UNIQUE_IDX", columnNames = { "NAME", "DATABASE_ID" }))
@GenericGenerator(name = "idGenerator",
        strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator",
        parameters = {
            @org.hibernate.annotations.Parameter(name = "increment_size", value = "50"),
            @org.hibernate.annotations.Parameter(name = "optimizer", value = "hilo"),
            @org.hibernate.annotations.Parameter(name = "sequence_name", value = "JUPITER_AFFILIATION_SEQ")
        })
public class AffiliationEntity extends EntityWithDatabase {

    private static final long serialVersionUID = 5956736882628685325L;

    // Required owner (optional=false), so it must be set before saving. The index gets the
    // database's id as a number, e.g. a database with id 7 is indexed as 7 under the field name
    // database.
    @ManyToOne(optional = false)
    @JoinColumn(name = "DATABASE_ID")
    @Field(index = Index.YES, analyze = Analyze.YES, store = Store.NO, analyzer = @Analyzer(impl = KeywordAnalyzer.class))
    @FieldBridge(impl = EntityBridge.class)
    private DatabaseEntity database;

    // Inverse side of AuthorEntity.affiliations with no cascade: the join table is written only
    // from the author side, so adding an author to this set alone is not saved.
    @ManyToMany(mappedBy = "affiliations", fetch = FetchType.LAZY)
    private Set<AuthorEntity> authors;

    // Owned children: cascade ALL saves and deletes them with the affiliation, and orphanRemoval
    // deletes any row dropped from this list. Starts empty so new entities can add rows at once.
    @OneToMany(mappedBy = "affiliation", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @IndexedEmbedded
    private List<AffiliationAttributeEntity> attributes = new ArrayList<>();

    // Same ownership, cascade and indexing rules as attributes; these rows carry the AFF_ID
    // discriminator.
    @OneToMany(mappedBy = "affiliation", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @IndexedEmbedded
    private List<AffiliationIdEntity> ids = new ArrayList<>();

    // Unique together with DATABASE_ID, so two affiliations in one database cannot share a name.
    // Indexed with weight 2.0 against unboosted fields.
    @Column(name = "NAME")
    @Field(index = Index.YES, analyze = Analyze.YES, store = Store.NO, analyzer = @Analyzer(impl = MorfologikLowercaseAnalyzer.class))
    @Boost(value = 2.0f)
    private String name;

    // Fulfils the EntityWithDatabase contract from the mapped field.
    @Override
    public DatabaseEntity getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseEntity database) {
        this.database = database;
    }

    public List<AffiliationAttributeEntity> getAttributes() {
        return attributes;
    }

    // On a managed affiliation, prefer changing the list from getAttributes in place; Hibernate
    // rejects an orphan-removal collection that has been replaced by another instance.
    public void setAttributes(List<AffiliationAttributeEntity> attributes) {
        this.attributes = attributes;
    }

    public void setIds(List<AffiliationIdEntity> ids) {
        this.ids = ids;
    }

    public List<AffiliationIdEntity> getIds() {
        return ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Changes only the inverse view; links are stored through AuthorEntity.setAffiliations.
    public void setAuthors(Set<AuthorEntity> authors) {
        this.authors = authors;
    }

    public Set<AuthorEntity> getAuthors() {
        return authors;
    }
}

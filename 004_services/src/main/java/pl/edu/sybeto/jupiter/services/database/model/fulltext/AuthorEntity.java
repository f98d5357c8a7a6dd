/*
 * Persistent, full-text-indexed author owned by one database, with a surname, child rows for
 * names, ids and attributes, and a many-to-many link to affiliations. Hibernate Search writes one
 * document per author into the author index, embedding the fields of each child row and of each
 * linked affiliation, so an author search can also match affiliation names. Boosts rank matches by
 * kind: ids 10, surname 5, names 2, attributes unboosted, affiliations 0.5. Child rows hold the
 * foreign key, so each needs its author set through setAuthor or setEntity as well as being added
 * to its list.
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
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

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

@Entity
@Indexed(index = "author")
@Table(name = "JUPITER_AUTHOR")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = { @org.hibernate.annotations.Parameter(name = "increment_size", value = "50"),
        @org.hibernate.annotations.Parameter(name = "optimizer", value = "hilo"), @org.hibernate.annotations.Parameter(name = "sequence_name", value = "JUPITER_AUTHOR_SEQ") })
public class AuthorEntity extends EntityWithDatabase {

    private static final long serialVersionUID = -695096329266341219L;

    // Required owner (optional=false). Indexed as the database's numeric id through EntityBridge,
    // e.g. id 7 is indexed as 7 under database.
    @ManyToOne(optional = false)
    @JoinColumn(name = "DATABASE_ID")
    @Field(index = Index.YES, analyze = Analyze.YES, store = Store.NO, analyzer = @Analyzer(impl = KeywordAnalyzer.class))
    @FieldBridge(impl = EntityBridge.class)
    private DatabaseEntity database;

    // Owning side: links are stored as AUTHOR_ID and AFFILIATION_ID pairs in
    // JUPITER_AUTHOR_AFFILIATION, so changes made here are the ones saved. No cascade is set, so
    // linked affiliations must be persisted on their own.
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "AFFILIATION_ID")
    @IndexedEmbedded
    @JoinTable(name = "JUPITER_AUTHOR_AFFILIATION", joinColumns = {
        @JoinColumn(name = "AUTHOR_ID")}, inverseJoinColumns = {@JoinColumn(name = "AFFILIATION_ID")})
    @Boost(value = 0.5f)
    private Set<AffiliationEntity> affiliations;

    // Weighted 5.0, so a surname match outweighs a name row match at 2.0; lowercased,
    // Morfologik-stemmed and ASCII-folded like affiliation names.
    @Column(name = "SURNAME")
    @Field(index = Index.YES, analyze = Analyze.YES, store = Store.NO, analyzer = @Analyzer(impl = MorfologikLowercaseAnalyzer.class))
    @Boost(value = 5.0f)
    private String surname;

    // Owned children: cascade ALL saves and deletes them with the author, and orphanRemoval
    // deletes any row dropped from this list.
    @OneToMany(mappedBy = "author", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @IndexedEmbedded
    private List<AuthorAttributeEntity> attributes = new ArrayList<>();

    // Same ownership rules as attributes; weighted 2.0 in the author document.
    @OneToMany(mappedBy = "author", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @IndexedEmbedded
    @Boost(value = 2.0f)
    private List<AuthorNameEntity> names = new ArrayList<>();

    // Same ownership rules; weighted 10.0, so an id match counts 20 times an affiliation match at
    // 0.5.
    @OneToMany(mappedBy = "author", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @IndexedEmbedded
    @Boost(value = 10.0f)
    private List<AuthorIdEntity> ids = new ArrayList<>();

    // Fulfils the EntityWithDatabase contract from the mapped field.
    @Override
    public DatabaseEntity getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseEntity database) {
        this.database = database;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public List<AuthorAttributeEntity> getAttributes() {
        return attributes;
    }

    // On a managed author, prefer changing the returned list in place; Hibernate rejects an
    // orphan-removal collection replaced by another instance.
    public void setAttributes(List<AuthorAttributeEntity> attributes) {
        this.attributes = attributes;
    }

    public List<AuthorNameEntity> getNames() {
        return names;
    }

    public void setNames(List<AuthorNameEntity> names) {
        this.names = names;
    }

    public List<AuthorIdEntity> getIds() {
        return ids;
    }

    public void setIds(List<AuthorIdEntity> ids) {
        this.ids = ids;
    }

    public void setAffiliations(Set<AffiliationEntity> affiliations) {
        this.affiliations = affiliations;
    }

    public Set<AffiliationEntity> getAffiliations() {
        return affiliations;
    }
}

/*
 * Persistent, full-text-indexed institution owned by one database, with a name, child rows for
 * names, ids and attributes, and a many-to-many link to affiliations. Hibernate Search writes one
 * document per institution into the institution index, embedding the fields of each child row and
 * linked affiliation, so an institution search can also match affiliation names. Boosts rank
 * matches by kind: ids 10, name 5, name rows 2, attributes unboosted, affiliations 0.5. Child rows
 * hold the foreign key, so each needs its institution set through setInstitution or setEntity as
 * well as being added to its list.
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
@Indexed(index = "institution")
@Table(name = "JUPITER_INSTITUTION")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @org.hibernate.annotations.Parameter(name = "increment_size", value = "50"),
        @org.hibernate.annotations.Parameter(name = "optimizer", value = "hilo"),
        @org.hibernate.annotations.Parameter(name = "sequence_name", value = "JUPITER_INSTITUTION_SEQ") })
public class InstitutionEntity extends EntityWithDatabase {

    private static final long serialVersionUID = -695096329266341219L;

    // Required owner (optional=false). Indexed as the database's numeric id through EntityBridge,
    // e.g. id 7 is indexed as 7 under database.
    @ManyToOne(optional = false)
    @JoinColumn(name = "DATABASE_ID")
    @Field(index = Index.YES, analyze = Analyze.YES, store = Store.NO, analyzer = @Analyzer(impl = KeywordAnalyzer.class))
    @FieldBridge(impl = EntityBridge.class)
    private DatabaseEntity database;

    // Owning side: links are stored as INSTITUTION_ID and AFFILIATION_ID pairs in
    // JUPITER_INSTITUTION_AFFILIATION. AffiliationEntity maps no field back to institutions, so
    // this set alone defines the link, and with no cascade each affiliation must be persisted on
    // its own.
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "AFFILIATION_ID")
    @IndexedEmbedded
    @JoinTable(name = "JUPITER_INSTITUTION_AFFILIATION", joinColumns = {
            @JoinColumn(name = "INSTITUTION_ID")
    }, inverseJoinColumns = {
            @JoinColumn(name = "AFFILIATION_ID")
    })
    @Boost(value = 0.5f)
    private Set<AffiliationEntity> affiliations;

    // Weighted 5.0, the highest after ids; lowercased, Morfologik-stemmed and ASCII-folded. Unlike
    // AffiliationEntity, no unique constraint applies, so names may repeat within a database.
    @Column(name = "NAME")
    @Field(index = Index.YES, analyze = Analyze.YES, store = Store.NO, analyzer = @Analyzer(impl = MorfologikLowercaseAnalyzer.class))
    @Boost(value = 5.0f)
    private String name;

    // Owned children: cascade ALL saves and deletes them with the institution, and orphanRemoval
    // deletes any row dropped from this list.
    @OneToMany(mappedBy = "institution", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @IndexedEmbedded
    private List<InstitutionAttributeEntity> attributes = new ArrayList<>();

    // Same ownership rules as attributes; weighted 2.0 in the institution document.
    @OneToMany(mappedBy = "institution", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @IndexedEmbedded
    @Boost(value = 2.0f)
    private List<InstitutionNameEntity> names = new ArrayList<>();

    // Same ownership rules; weighted 10.0, so an id match counts 20 times an affiliation match at
    // 0.5.
    @OneToMany(mappedBy = "institution", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @IndexedEmbedded
    @Boost(value = 10.0f)
    private List<InstitutionIdEntity> ids = new ArrayList<>();

    // Fulfils the EntityWithDatabase contract from the mapped field.
    @Override
    public DatabaseEntity getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseEntity database) {
        this.database = database;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<InstitutionAttributeEntity> getAttributes() {
        return attributes;
    }

    // On a managed institution, prefer changing the returned list in place; Hibernate rejects an
    // orphan-removal collection replaced by another instance.
    public void setAttributes(List<InstitutionAttributeEntity> attributes) {
        this.attributes = attributes;
    }

    public List<InstitutionNameEntity> getNames() {
        return names;
    }

    public void setNames(List<InstitutionNameEntity> names) {
        this.names = names;
    }

    public List<InstitutionIdEntity> getIds() {
        return ids;
    }

    public void setIds(List<InstitutionIdEntity> ids) {
        this.ids = ids;
    }

    public void setAffiliations(Set<AffiliationEntity> affiliations) {
        this.affiliations = affiliations;
    }

    public Set<AffiliationEntity> getAffiliations() {
        return affiliations;
    }
}

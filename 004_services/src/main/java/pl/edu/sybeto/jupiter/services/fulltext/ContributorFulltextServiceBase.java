package pl.edu.sybeto.jupiter.services.fulltext;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.search.Query;
import org.hibernate.search.jpa.FullTextEntityManager;
import org.hibernate.search.jpa.FullTextQuery;
import org.hibernate.search.jpa.Search;
import org.hibernate.search.query.dsl.QueryBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.jupiter.services.api.model.fulltext.ContributorWithAffiliations;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AffiliationEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.EntityWithDatabase;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.KeyValueEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.AffiliationRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.KeyValueRepository;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YId;

/**
 * What the fulltext indexes of contributors (authors, institutions) share: the look-up in one
 * dataset's database, and the merge of a contributor into the row stored for it.
 *
 * @param <E>
 *            the indexed entity
 * @param <K>
 *            the entity's key-value rows (attributes, ids, names)
 */
public abstract class ContributorFulltextServiceBase<E extends EntityWithDatabase, K extends KeyValueEntity<E>> {

    /**
     * Scheme of the id under which FulltextConversionUtils gives each found row's own key;
     * findExistingEntity reads it back to find that row again.
     */
    static final String JUPITER_ID = "bwmeta1.id-class.JUPITER";

    /**
     * Cap on the hits of one look-up; 20 when the property is not set.
     */
    @Value("${jupiter.fulltext.maxResults:20}")
    private Integer maxResults;

    @Autowired
    private EntityManager entityManager;

    @Autowired
    private JupiterUserGroupRepository groupRepository;

    @Autowired
    private AffiliationRepository affiliationRepository;

    @Autowired
    private KeyValueRepository keyValueRepository;

    @Autowired
    private FullTextUtils utils;

    /**
     * toEntity returns this entity as it is when no stored row matches; otherwise it serves only
     * as the source of copy.
     */
    protected abstract E buildEntity(DatabaseEntity database, ContributorWithAffiliations contributor);

    /**
     * Overwrites the data of to with that of from; to keeps its identity.
     */
    protected abstract void copy(E from, E to);

    /**
     * Last resort of findExistingEntity, after all ids; a null result makes toEntity keep the new
     * entity.
     */
    protected abstract E findEntityWithSameName(YContributor input, DatabaseEntity database);

    protected abstract JpaRepository<E, Long> getRepository();

    protected abstract Class<E> getEntityClass();

    /**
     * The key-value type whose rows hold the contributor's ids; findExistingEntity matches ids
     * only among rows of this type.
     */
    protected abstract Class<? extends KeyValueEntity<E>> getIdEntityClass();

    protected abstract String[] getFieldsToMatch();

    public boolean isEmpty() {
        return getRepository().count() == 0;
    }

    /**
     * At most maxResults matches of the text in the fields to match, from the given dataset's
     * database.
     */
    protected <R> List<R> find(String dataset, String query, Function<E, R> converter) {
        // Text that the analyzer turns into no terms cannot make a keyword query, so it gives no
        // hits instead.
        if (!utils.isQueryValid(getEntityClass(), query)) {
            return Collections.emptyList();
        }
        FullTextEntityManager fullTextEntityManager = Search.getFullTextEntityManager(entityManager);
        QueryBuilder qb = fullTextEntityManager.getSearchFactory().buildQueryBuilder().forEntity(getEntityClass()).get();
        DatabaseEntity database = groupRepository.findByDataset(dataset);
        // Both clauses must hold, so contributors of other datasets' databases never show up, even
        // with the same name.
        Query luceneQuery = qb.bool()
                .must(qb.keyword().onField("database").matching(database.getId()).createQuery())
                .must(qb.keyword().onFields(getFieldsToMatch()).matching(query).createQuery())
                .createQuery();
        FullTextQuery fullTextQuery = fullTextEntityManager.createFullTextQuery(luceneQuery, getEntityClass());
        fullTextQuery.setMaxResults(maxResults);
        List<E> resultList = fullTextQuery.getResultList();
        return resultList.stream().map(converter).collect(Collectors.toList());
    }

    /**
     * The stored affiliations of the database that bear the names of the given ones.
     */
    protected Set<AffiliationEntity> getAffiliations(Collection<YAffiliation> affiliations, DatabaseEntity database) {
        return affiliations.stream()
                .map(aff -> affiliationRepository.findByNameAndDatabase(aff.getSimpleText(), database))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    /**
     * The contributor as an entity to save: the stored row for it when there is one (its data
     * replaced only when the comparator puts the new data first), else a new one.
     */
    protected E toEntity(DatabaseEntity database, ContributorWithAffiliations contributor, Comparator<E> comparator) {
        E entity = buildEntity(database, contributor);
        E existingEntity = findExistingEntity(contributor.getContributor(), database);
        if (existingEntity == null) {
            return entity;
        }
        // Only a positive result replaces the stored data; a tie keeps it. The stored row is
        // returned either way, so saving it updates that row instead of adding a second one.
        if (comparator.compare(entity, existingEntity) > 0) {
            copy(entity, existingEntity);
        }
        return existingEntity;
    }

    /**
     * Clears the target, copies in the new rows and points each to the given owner.
     */
    protected <T extends K> void reset(List<T> toClear, List<T> toCopy, E owner) {
        // toCopy must be another list than toClear: clearing first would empty it too.
        toClear.clear();
        toClear.addAll(toCopy);
        // The copied rows may still point at the entity they were built for; each must point at
        // the row that now holds it.
        toClear.forEach(e -> e.setEntity(owner));
    }

    /**
     * The row of the contributor's JUPITER id, else the database's row that shares one of its other
     * ids, else the one findEntityWithSameName gives.
     */
    private E findExistingEntity(YContributor contributor, DatabaseEntity database) {
        // Only the first JUPITER id counts; its value is the row's numeric key, as jupiterId
        // writes it.
        Optional<String> jupiterId = contributor.getIds().stream().filter(id -> JUPITER_ID.equals(id.getScheme())).map(YId::getValue).findFirst();
        if (jupiterId.isPresent()) {
            Optional<E> existingEntity = getRepository().findById(Long.valueOf(jupiterId.get()));
            if (existingEntity.isPresent()) {
                return existingEntity.get();
            }
        }
        // A JUPITER id with no row left behind falls through to the contributor's other ids.
        for (YId id : contributor.getIds()) {
            // A blank value would match unrelated rows, and the JUPITER id was tried above.
            if (StringUtils.isBlank(id.getValue()) || JUPITER_ID.equals(id.getScheme())) {
                continue;
            }
            List<KeyValueEntity<E>> sameIds = keyValueRepository.findByNameAndValueAndType(id.getScheme(), id.getValue(), getIdEntityClass());
            // The same scheme and value may be stored in other databases; only a row of this
            // database counts, and the first one wins.
            Optional<E> existingEntity = sameIds.stream().map(KeyValueEntity::getEntity)
                    .filter(e -> e.getDatabase().getId().equals(database.getId())).findFirst();
            if (existingEntity.isPresent()) {
                return existingEntity.get();
            }
        }
        return findEntityWithSameName(contributor, database);
    }

}

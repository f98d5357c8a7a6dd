/*
 * Stores affiliations for each dataset in a Hibernate Search index and queries them. A search
 * validates the query through FullTextUtils and resolves the dataset to its DatabaseEntity. It
 * then runs a Lucene keyword query limited to that database over the name, attribute values and id
 * values, capped at a configured number of results. An insert converts each YAffiliation into an
 * entity, merges it with an existing row found by JUPITER id or by name in the same database, and
 * persists it. Public calls run inside a transaction.
 */
package pl.edu.sybeto.jupiter.services.fulltext;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.search.Query;
import org.hibernate.search.jpa.FullTextEntityManager;
import org.hibernate.search.jpa.FullTextQuery;
import org.hibernate.search.jpa.Search;
import org.hibernate.search.query.dsl.QueryBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.fulltext.AffiliationFulltextService;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AffiliationAttributeEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AffiliationEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AffiliationIdEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AffiliationKeyValueEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.AffiliationRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;

@Service
@Transactional
public class AffiliationFulltextServiceImpl implements AffiliationFulltextService {

    /**
     * Defaults to 20 when jupiter.fulltext.maxResults is not set.
     */
    @Value("${jupiter.fulltext.maxResults:20}")
    private Integer maxFulltextResults;

    @Autowired
    protected EntityManager entityManager;

    @Autowired
    private JupiterUserGroupRepository groupRepository;

    @Autowired
    private AffiliationRepository affiliationRepository;

    @Autowired
    private FullTextUtils utils;

    @Override
    public List<YAffiliation> findAffiliation(String dataset, String query) {
        // An invalid query returns an empty list before the search index or the database is
        // touched.
        if (!utils.isQueryValid(AffiliationEntity.class, query)) {
            return Collections.emptyList();
        }
        FullTextEntityManager fullTextEntityManager = Search.getFullTextEntityManager(entityManager);

        QueryBuilder qb = fullTextEntityManager
                .getSearchFactory()
                .buildQueryBuilder()
                .forEntity(AffiliationEntity.class)
                .get();

        // The id of this database entity is the value that the indexed database field is matched
        // against.
        DatabaseEntity database = groupRepository.findByDataset(dataset);

        // Both clauses are must, so a hit has to belong to this dataset's database and also match
        // the query text in at least one of the three listed fields.
        Query luceneQuery = qb.bool()
                .must(qb.keyword()
                        .onField("database")
                        .matching(database.getId())
                        .createQuery())
                .must(qb.keyword()
                        .onFields("name", "attributes.value", "ids.value")
                        .matching(query)
                        .createQuery())
                .createQuery();

        FullTextQuery fullTextQuery = fullTextEntityManager
                .createFullTextQuery(luceneQuery, AffiliationEntity.class);
        // Caps the hits at the configured maximum; no sort is set, so hits come back in Lucene
        // relevance order.
        fullTextQuery.setMaxResults(maxFulltextResults);
        List<AffiliationEntity> resultList = fullTextQuery.getResultList();
        return resultList.stream().map(FulltextConversionUtils::toYAffiliation).collect(Collectors.toList());
    }

    /**
     * Compares affiliations, first by name length (larger on top), then by number of attributes (larger on top)
     * Positive in case first is better than second
     */
    private int compare(AffiliationEntity first, AffiliationEntity second) {
        // Example: names of 12 and 9 characters give 3, so the first wins; names of equal length
        // with 4 and 6 attributes give -2, so the second wins; 0 is a tie.
        if (first.getName().length() != second.getName().length()) {
            return first.getName().length() - second.getName().length();
        }
        return first.getAttributes().size() - second.getAttributes().size();
    }

    /**
     * Returns either a new entity or an existing managed one updated in place. On a tie or a worse
     * score the stored row is kept untouched, so importing the same affiliation again changes
     * nothing. Only a strictly longer name, or a name of equal length with more attributes,
     * replaces the stored name, attributes and ids.
     */
    private AffiliationEntity toAffiliationEntity(DatabaseEntity database, YAffiliation affiliation) {
        AffiliationEntity entity = buildEntity(database, affiliation);
        AffiliationEntity existingEntity = findExistingEntity(entity, affiliation);
        if (existingEntity != null) {
            int compare = compare(entity, existingEntity);
            if (compare <= 0) {
                return existingEntity;
            } else {
                existingEntity.setName(entity.getName());
                // reset swaps the list contents in place and points each child at the existing
                // parent, so the copied children are owned by the stored entity.
                reset(existingEntity.getAttributes(), entity.getAttributes(), existingEntity);
                reset(existingEntity.getIds(), entity.getIds(), existingEntity);
                // Returning the managed entity means that the later persist adds no new row, and
                // its changes are written when the session flushes.
                entity = existingEntity;
            }
        }
        return entity;
    }

    /**
     * Clears the list before adding, so toClear ends up holding exactly the elements of toCopy,
     * each pointing back to the given affiliation.
     */
    private <T extends AffiliationKeyValueEntity> void reset(List<T> toClear, List<T> toCopy, AffiliationEntity affiliation) {
        toClear.clear();
        toClear.addAll(toCopy);
        toClear.forEach(e -> e.setAffiliation(affiliation));
    }

    private AffiliationEntity findExistingEntity(AffiliationEntity entity, YAffiliation affiliation) {
        // A JUPITER-scheme id is read as this table's primary key. Only the first one is used, and
        // it must parse as a long, otherwise Long.valueOf throws NumberFormatException.
        List<String> jupiterId = affiliation.getIds("bwmeta1.id-class.JUPITER");
        if (!jupiterId.isEmpty()) {
            Optional<AffiliationEntity> existingEntity = affiliationRepository.findById(Long.valueOf(jupiterId.get(0)));
            if (existingEntity.isPresent()) {
                return existingEntity.get();
            }
        }
        // Used when there is no JUPITER id or no row with that id: it matches the simple text
        // within the same database, and a null result means the new entity is kept.
        return affiliationRepository.findByNameAndDatabase(affiliation.getSimpleText(), entity.getDatabase());
    }

    /**
     * Builds an unsaved entity with a child row for each attribute or id that has a non-blank
     * value, each child pointing back to its parent. JUPITER-scheme ids are left out because
     * findExistingEntity reads them as this table's own key.
     */
    private AffiliationEntity buildEntity(DatabaseEntity databaseEntity, YAffiliation affiliation) {
        AffiliationEntity affiliationEntity = new AffiliationEntity();
        affiliationEntity.setName(affiliation.getSimpleText());
        affiliationEntity.setDatabase(databaseEntity);
        affiliation
                .getAttributes()
                .stream()
                .filter(att -> StringUtils.isNotBlank(att.getValue()))
                .forEach(att -> {
                    AffiliationAttributeEntity attributeEntity = new AffiliationAttributeEntity();
                    attributeEntity.setName(att.getKey());
                    attributeEntity.setValue(att.getValue());
                    attributeEntity.setAffiliation(affiliationEntity);
                    affiliationEntity.getAttributes().add(attributeEntity);
                });
        affiliation
                .getIds()
                .stream()
                .filter(id -> StringUtils.isNotBlank(id.getValue()))
                .filter(id -> !StringUtils.equals(id.getScheme(), "bwmeta1.id-class.JUPITER"))
                .forEach(id -> {
                    AffiliationIdEntity idEntity = new AffiliationIdEntity();
                    idEntity.setName(id.getScheme());
                    idEntity.setValue(id.getValue());
                    idEntity.setAffiliation(affiliationEntity);
                    affiliationEntity.getIds().add(idEntity);
                });
        return affiliationEntity;
    }

    @Override
    public boolean isEmpty() {
        return affiliationRepository.count() == 0;
    }

    private void saveAffiliation(AffiliationEntity entity) {
        entityManager.persist(entity);
    }

    /**
     * Deletes the rows through the repository, then purges all AffiliationEntity documents from
     * the search index so that searches stop returning the removed affiliations.
     */
    public void clearIndex() {
        affiliationRepository.deleteAll();
        FullTextEntityManager fullTextEntityManager = Search.getFullTextEntityManager(entityManager);
        fullTextEntityManager.purgeAll(AffiliationEntity.class);
    }

    @Override
    public void insertAffiliation(String dataset, Collection<YAffiliation> affiliations) {
        DatabaseEntity databaseEntity = groupRepository.findByDataset(dataset);
        // One database lookup serves the whole collection; the affiliations are then converted and
        // persisted one by one, in stream order, within the same transaction.
        affiliations.stream().map(aff -> toAffiliationEntity(databaseEntity, aff)).forEach(this::saveAffiliation);
    }

}

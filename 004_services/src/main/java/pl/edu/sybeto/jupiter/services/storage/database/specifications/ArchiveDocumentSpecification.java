/*
 * Builds the JPA criteria filter for archive document rows from an ArchiveDocumentQuery.
 * getPredicates turns each set query field into a predicate. It reaches the base document, its
 * database and the current-version record through joins that getBase and getCurrent create on
 * first use and share through a per-call map keyed by target entity class. Null fields add no
 * condition, while a non-history query joins current even when no predicate uses it.
 */
package pl.edu.sybeto.jupiter.services.storage.database.specifications;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.ArchiveDocumentQuery;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.util.BaseQuerySpecification;

public class ArchiveDocumentSpecification
        extends BaseQuerySpecification<String, ArchiveDocumentEntity, ArchiveDocumentQuery> {
    private static final long serialVersionUID = 7396862311717367970L;

    public ArchiveDocumentSpecification(ArchiveDocumentQuery query) {
        super(query);
    }

    @Override
    protected void modifyQuery(CriteriaQuery<?> query) {

    }

    /**
     * Returns no id predicate; identifiers are matched against the joined base entity in
     * getPredicates instead.
     */
    @Override
    protected Predicate getIdPredicate(Root<ArchiveDocumentEntity> root, CriteriaBuilder cb) {
        return null;
    }

    @Override
    protected List<Predicate> getPredicates(Root<ArchiveDocumentEntity> archive, CriteriaBuilder cb) {
        // Holds the joins for this call only, so filters on the same entity share one join. For
        // example, setting both ids and types gives a single join to base carrying two predicates
        // rather than two joins to the same table.
        Map<Class<?>, From<?, ?>> mappedJoins = new HashMap<>();
        List<Predicate> predicates = new ArrayList<>();
        // getIds is dereferenced without a null check, so the query must return a non-null
        // collection; an empty one leaves identifiers unfiltered.
        if (!query.getIds().isEmpty()) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(archive, mappedJoins);
            predicates.add(createInPredicate("identifier", query.getIds(), base, cb));
        }
        if (query.getArchiveIds() != null) {
            // Matches this archive row's own id, whereas the ids filter above matches the shared
            // base identifier.
            predicates.add(createInPredicate("id", query.getArchiveIds(), archive, cb));
        }
        if (query.getTypes() != null) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(archive, mappedJoins);
            predicates.add(createInPredicate("type", query.getTypes(), base, cb));
        }
        if (query.getDataset() != null) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(archive, mappedJoins);
            // The database join hangs off the cached base join but is not cached itself; only this
            // branch uses it.
            Join<BaseDocumentEntity, DatabaseEntity> database = base.join("database");
            predicates.add(createEqualsPredicate("dataset", query.getDataset(), database, cb));
        }
        if (query.getParentId() != null) {
            predicates.add(createEqualsPredicate("parentId", query.getParentId(), archive, cb));
        }
        if (query.getTopParentIds() != null) {
            predicates.add(createInPredicate("topParentId", query.getTopParentIds(), archive, cb));
        }
        if (query.getLastDocumentStates() != null) {
            predicates.add(createInPredicate("documentState", query.getLastDocumentStates(), archive, cb));
        }
        if (query.getModifyByUsername() != null) {
            predicates.add(createLikePredicate("modifyBy.username", query.getModifyByUsername(), archive, cb));
        }
        if (query.getName() != null) {
            predicates.add(createLikePredicate("name", query.getName(), archive, cb));
        }
        if (!query.isHistory()) {
            // inner join on current restricts the result to current versions
            getCurrent(archive, mappedJoins);
        }
        if (query.getPublicationProcessId() != null) {
            predicates.add(createEqualsPredicate("publishEvent.id", query.getPublicationProcessId(), archive, cb));
        }
        // Filters on the state of the row that current.archive points to, not on this row's own
        // state as lastDocumentStates does. getCurrent reuses the join already added for
        // non-history queries.
        if (query.getStates() != null) {
            Join<ArchiveDocumentEntity, CurrentDocumentEntity> current = getCurrent(archive, mappedJoins);
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> currentArchive = current.join("archive");
            predicates.add(createInPredicate("documentState", query.getStates(), currentArchive, cb));
        }
        // isRemoved is a Boolean: null adds no filter, while true or false keeps only rows with
        // that value.
        if (query.isRemoved() != null) {
            predicates.add(createEqualsPredicate("removed", query.isRemoved(), archive, cb));
        }
        // Only an explicit TRUE adds this condition; null and false both leave it off. The row's
        // id is compared with the base.current path.
        if (query.getCurrent() != null && query.getCurrent()) {
            predicates.add(createPropsEqualsPredicate("id", "base.current", archive, cb));
        }
        predicates.add(createInPredicate("topParentId", query.getTopParentIds(), archive, cb));
        return predicates;
    }

    private Join<ArchiveDocumentEntity, BaseDocumentEntity> getBase(
            From<ArchiveDocumentEntity, ArchiveDocumentEntity> archive, Map<Class<?>, From<?, ?>> mappedJoins) {
        // computeIfAbsent builds the base join on the first request and returns the same join
        // afterwards. The cast is needed because the map holds untyped From values.
        Join<ArchiveDocumentEntity, BaseDocumentEntity> base = (Join<ArchiveDocumentEntity, BaseDocumentEntity>)
                mappedJoins.computeIfAbsent(BaseDocumentEntity.class, key -> archive.join("base"));
        return base;
    }

    private Join<ArchiveDocumentEntity, CurrentDocumentEntity> getCurrent(
            From<ArchiveDocumentEntity, ArchiveDocumentEntity> archive, Map<Class<?>, From<?, ?>> mappedJoins) {
        // Cached like getBase, under CurrentDocumentEntity; since it is an inner join, calling it
        // at all narrows results to rows that have a current record.
        Join<ArchiveDocumentEntity, CurrentDocumentEntity> current = (Join<ArchiveDocumentEntity, CurrentDocumentEntity>)
                mappedJoins.computeIfAbsent(CurrentDocumentEntity.class, key -> archive.join("current"));
        return current;
    }
}

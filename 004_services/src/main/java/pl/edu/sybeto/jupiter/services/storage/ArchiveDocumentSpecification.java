/*
 * Builds the JPA Criteria predicates that filter archive document rows from an
 * ArchiveDocumentQuery. getPredicates checks each query field in turn and, for each one that is
 * set, adds an IN, equality or LIKE predicate built by the base class helpers, either on the
 * archive root or on a joined entity. Joins to the base document and to the current document are
 * made lazily through getBase and getCurrent. Both cache their join in a map that lives for one
 * getPredicates call, so several filters on the same related entity share one join instead of
 * joining it again.
 */
package pl.edu.sybeto.jupiter.services.storage;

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

public class ArchiveDocumentSpecification extends BaseQuerySpecification<String, ArchiveDocumentEntity, ArchiveDocumentQuery> {

    public ArchiveDocumentSpecification(ArchiveDocumentQuery query) {
        super(query);
    }

    @Override
    protected void modifyQuery(CriteriaQuery<?> query) {
    }

    @Override
    protected Predicate getIdPredicate(Root<ArchiveDocumentEntity> root, CriteriaBuilder builder) {
        return null;
    }

    @Override
    protected List<Predicate> getPredicates(Root<ArchiveDocumentEntity> archive, CriteriaBuilder cb) {
        // Keyed by the joined entity class; it is created per call because joins belong to the
        // Root of one query and must not leak into another.
        Map<Class<?>, From<?, ?>> mappedJoins = new HashMap<>();
        List<Predicate> predicates = new ArrayList<>();

        // getIds is tested for emptiness rather than null, so an empty list adds no filter. The
        // ids are matched against the base document's identifier, while archiveIds below matches
        // the archive rows' own id.
        if (!query.getIds()
                .isEmpty()) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(archive, mappedJoins);
            predicates.add(createInPredicate("identifier", query.getIds(), base, cb));
        }

        if (query.getArchiveIds() != null) {
            predicates.add(createInPredicate("id", query.getArchiveIds(), archive, cb));
        }

        if (query.getTypes() != null) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(archive, mappedJoins);
            predicates.add(createInPredicate("type", query.getTypes(), base, cb));
        }

        // The dataset is two hops away (archive to base to database); the database join is taken
        // directly here and is not cached.
        if (query.getDataset() != null) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(archive, mappedJoins);
            Join<BaseDocumentEntity, DatabaseEntity> database = base.join("database");
            predicates.add(createEqualsPredicate("dataset", query.getDataset(), database, cb));
        }

        if (query.getParentId() != null) {
            predicates.add(createEqualsPredicate("parentId", query.getParentId(), archive, cb));
        }

        if (query.getTopParentIds() != null) {
            predicates.add(createInPredicate("topParentId", query.getTopParentIds(), archive, cb));
        }

        if (query.getLastModificationTypes() != null) {
            predicates.add(createInPredicate("modificationType", query.getLastModificationTypes(), archive, cb));
        }

        // modifyBy.username is a dotted path handed to the helper, giving a LIKE match on the
        // username of the modifying user.
        if (query.getModifyByUsername() != null) {
            predicates.add(createLikePredicate("modifyBy.username", query.getModifyByUsername(), archive, cb));
        }

        if (query.getName() != null) {
            predicates.add(createLikePredicate("name", query.getName(), archive, cb));
        }

        // No predicate is added in this branch; the join is made only for its effect. Because it
        // is cached, the states filter below reuses this same join.
        if (!query.isHistory()) {
            // inner join limits the results to archives linked to a current document
            getCurrent(archive, mappedJoins);
        }

        if (query.getPublicationProcessId() != null) {
            predicates.add(createEqualsPredicate("publishEvent.id", query.getPublicationProcessId(), archive, cb));
        }

        // States belong to the current document, so this needs the current join; with history on,
        // this call creates it and so also limits rows to archives that have a current document.
        if (query.getStates() != null) {
            Join<ArchiveDocumentEntity, CurrentDocumentEntity> current = getCurrent(archive, mappedJoins);
            predicates.add(createInPredicate("state", query.getStates(), current, cb));
        }

        // isRemoved is a Boolean, so null means no filter while both true and false filter.
        if (query.isRemoved() != null) {
            predicates.add(createEqualsPredicate("removed", query.isRemoved(), archive, cb));
        }

        // Only an explicit TRUE applies. It compares the archive id with base.current, keeping the
        // archive row that its base document points to as current; FALSE and null add nothing.
        if (query.getCurrent() != null && query.getCurrent() == true) {
            predicates.add(createPropsEqualsPredicate("id", "base.current", archive, cb));
        }

        predicates.add(createInPredicate("topParentId", query.getTopParentIds(), archive, cb));

        return predicates;
    }

    /**
     * computeIfAbsent creates the "base" join on the first call and returns the same Join object
     * on later calls. The cast is unchecked because the map holds From<?, ?>.
     */
    private Join<ArchiveDocumentEntity, BaseDocumentEntity> getBase(From<ArchiveDocumentEntity, ArchiveDocumentEntity> archive,
            Map<Class<?>, From<?, ?>> mappedJoins) {
        Join<ArchiveDocumentEntity, BaseDocumentEntity> base = (Join<ArchiveDocumentEntity, BaseDocumentEntity>) mappedJoins
                .computeIfAbsent(BaseDocumentEntity.class, k -> archive.join("base"));

        return base;
    }

    /**
     * Same caching as getBase, for the "current" join; both the history check and the states
     * filter end up with this one join.
     */
    private Join<ArchiveDocumentEntity, CurrentDocumentEntity> getCurrent(From<ArchiveDocumentEntity, ArchiveDocumentEntity> archive,
            Map<Class<?>, From<?, ?>> mappedJoins) {
        Join<ArchiveDocumentEntity, CurrentDocumentEntity> current = (Join<ArchiveDocumentEntity, CurrentDocumentEntity>) mappedJoins
                .computeIfAbsent(CurrentDocumentEntity.class, k -> archive.join("current"));

        return current;
    }
}

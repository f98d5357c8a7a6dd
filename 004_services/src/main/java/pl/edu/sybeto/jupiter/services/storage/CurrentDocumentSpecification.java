/*
 * Builds Criteria predicates for current document rows from any DocumentQuery. Most filter fields
 * live on the linked archive record or on its base document. getPredicates reaches them through
 * getArchive (current to archive) and getBase (archive to base), and both cache their joins in a
 * per-call map, so each join is made at most once. Only the state filter reads the current
 * document root directly.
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

import pl.edu.sybeto.jupiter.services.api.model.query.BasicDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.util.BaseQuerySpecification;

public class CurrentDocumentSpecification<T extends DocumentQuery<T>> extends BaseQuerySpecification<String, CurrentDocumentEntity, T> {

    public CurrentDocumentSpecification(T query) {
        super(query);
    }

    @Override
    protected void modifyQuery(CriteriaQuery<?> query) {
    }

    @Override
    protected Predicate getIdPredicate(Root<CurrentDocumentEntity> root, CriteriaBuilder builder) {
        return null;
    }

    @Override
    protected List<Predicate> getPredicates(Root<CurrentDocumentEntity> root, CriteriaBuilder cb) {
        // Per-call join cache keyed by entity class; joins from one query's root cannot be reused
        // for another query.
        Map<Class<?>, From<?, ?>> mappedJoins = new HashMap<>();
        List<Predicate> predicates = new ArrayList<>();

        // An empty ids list adds no filter; getIds is dereferenced without a null check. The ids
        // are compared with the base document's identifier.
        if (!query.getIds()
                .isEmpty()) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(root, mappedJoins);
            predicates.add(createInPredicate("identifier", query.getIds(), base, cb));
        }

        if (query.getTypes() != null) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(root, mappedJoins);
            predicates.add(createInPredicate("type", query.getTypes(), base, cb));
        }

        // No separate database join is taken here: the dotted path database.dataset and the
        // trailing true flag are handed to the base class helper, which resolves them from the
        // base join.
        if (query.getDataset() != null) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(root, mappedJoins);
            predicates.add(createEqualsPredicate("database.dataset", query.getDataset(), base, cb, true));
        }

        // Parent, top parent, name and removed flag are all read from the archive record, so every
        // one of these branches shares the single cached archive join.
        if (query.getParentId() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createEqualsPredicate("parentId", query.getParentId(), archive, cb));
        }

        if (query.getTopParentIds() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createInPredicate("topParentId", query.getTopParentIds(), archive, cb, true));
        }

        // BasicDocumentQuery also carries a single topParentId. If both it and the set are given,
        // both predicates are added to the list.
        if (query instanceof BasicDocumentQuery && ((BasicDocumentQuery)query).getTopParentId() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createEqualsPredicate("topParentId", ((BasicDocumentQuery)query).getTopParentId(), archive, cb));
        }

        if (query.getName() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createLikePredicate("name", query.getName(), archive, cb));
        }

        if (query.isRemoved() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createEqualsPredicate("removed", query.isRemoved(), archive, cb));
        }
        
        // State is a column of the current document itself, so no join is needed.
        if (query.getStates() != null) {
            predicates.add(createInPredicate("state", query.getStates(), root, cb));
        }

        return predicates;
    }

    /**
     * getBase always goes through getArchive first, so asking for the base also creates the
     * archive join, and the base join hangs off that same cached archive join. Its declared type
     * starts at ArchiveDocumentEntity for that reason.
     */
    private Join<ArchiveDocumentEntity, BaseDocumentEntity> getBase(Root<CurrentDocumentEntity> root, Map<Class<?>, From<?, ?>> mappedJoins) {
        Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
        Join<ArchiveDocumentEntity, BaseDocumentEntity> base = (Join<ArchiveDocumentEntity, BaseDocumentEntity>) mappedJoins
                .computeIfAbsent(BaseDocumentEntity.class, k -> archive.join("base"));

        return base;
    }

    /**
     * computeIfAbsent creates the "archive" join once per getPredicates call and returns the
     * cached Join afterwards; the cast is unchecked.
     */
    private Join<CurrentDocumentEntity, ArchiveDocumentEntity> getArchive(Root<CurrentDocumentEntity> root, Map<Class<?>, From<?, ?>> mappedJoins) {
        Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = (Join<CurrentDocumentEntity, ArchiveDocumentEntity>) mappedJoins
                .computeIfAbsent(ArchiveDocumentEntity.class, k -> root.join("archive"));

        return archive;
    }
}

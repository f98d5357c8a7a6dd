/*
 * Builds the criteria filter for current-document records from any DocumentQuery subtype. Every
 * filter field lives on the archive row the current record points to or on that row's base
 * document. getPredicates therefore reaches them through an archive join and a base join chained
 * onto it. Both joins are created on first use and shared through a per-call map, and a query with
 * no filters set adds no join at all.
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

import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.util.BaseQuerySpecification;

public class CurrentDocumentSpecification<T extends DocumentQuery<T>> extends
        BaseQuerySpecification<String, CurrentDocumentEntity, T> {
    private static final long serialVersionUID = 8173004272041174126L;

    public CurrentDocumentSpecification(T query) {
        super(query);
    }

    @Override
    protected void modifyQuery(CriteriaQuery<?> query) {

    }

    /**
     * Returns no id predicate; ids are matched against the base identifier in getPredicates.
     */
    @Override
    protected Predicate getIdPredicate(Root<CurrentDocumentEntity> root, CriteriaBuilder cb) {
        return null;
    }

    @Override
    protected List<Predicate> getPredicates(Root<CurrentDocumentEntity> root, CriteriaBuilder cb) {
        // Keys joins by target entity class for this call. The archive join is then built once
        // even when the parent, name, removed and state filters all apply, and the base join
        // reuses it.
        Map<Class<?>, From<?, ?>> mappedJoins = new HashMap<>();
        List<Predicate> predicates = new ArrayList<>();
        // getIds must be non-null; an empty collection skips the identifier filter.
        if (!query.getIds().isEmpty()) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(root, mappedJoins);
            predicates.add(createInPredicate("identifier", query.getIds(), base, cb));
        }
        if (query.getTypes() != null) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(root, mappedJoins);
            predicates.add(createInPredicate("type", query.getTypes(), base, cb));
        }
        if (query.getDataset() != null) {
            Join<ArchiveDocumentEntity, BaseDocumentEntity> base = getBase(root, mappedJoins);
            // The dataset is reached through the dotted path database.dataset from the base join,
            // not through an explicit join as in the archive specification.
            predicates.add(createEqualsPredicate("database.dataset", query.getDataset(), base, cb, true));
        }
        if (query.getParentId() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createEqualsPredicate("parentId", query.getParentId(), archive, cb));
        }
        if (query.getTopParentIds() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createInPredicate("topParentId", query.getTopParentIds(), archive, cb, true));
        }
        if (query.getName() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createLikePredicate("name", query.getName(), archive, cb));
        }
        if (query.isRemoved() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createEqualsPredicate("removed", query.isRemoved(), archive, cb));
        }
        // States are checked on the archive row that this current record references.
        if (query.getStates() != null) {
            Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
            predicates.add(createInPredicate("documentState", query.getStates(), archive, cb));
        }
        return predicates;
    }

    /**
     * Always goes through getArchive first, so base is joined from the shared archive join rather
     * than from a second archive join.
     */
    private Join<ArchiveDocumentEntity, BaseDocumentEntity> getBase(Root<CurrentDocumentEntity> root,
            Map<Class<?>, From<?, ?>> mappedJoins) {
        Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = getArchive(root, mappedJoins);
        Join<ArchiveDocumentEntity, BaseDocumentEntity> base = (Join<ArchiveDocumentEntity, BaseDocumentEntity>)
                mappedJoins.computeIfAbsent(BaseDocumentEntity.class, key -> archive.join("base"));
        return base;
    }

    private Join<CurrentDocumentEntity, ArchiveDocumentEntity> getArchive(Root<CurrentDocumentEntity> root,
            Map<Class<?>, From<?, ?>> mappedJoins) {
        // The first call joins root.archive and stores it under ArchiveDocumentEntity; later calls
        // return that same join. The cast relies on this key being stored only with this join.
        Join<CurrentDocumentEntity, ArchiveDocumentEntity> archive = (Join<CurrentDocumentEntity, ArchiveDocumentEntity>)
                mappedJoins.computeIfAbsent(ArchiveDocumentEntity.class, key -> root.join("archive"));
        return archive;
    }
}

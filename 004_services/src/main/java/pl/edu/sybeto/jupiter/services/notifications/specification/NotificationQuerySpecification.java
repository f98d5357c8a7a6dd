/*
 * Builds the JPA criteria predicates that all notification queries share. The final getPredicates
 * method adds the common conditions and then appends whatever the overridable
 * getSpecificPredicates hook returns. Subclasses can therefore extend the list but cannot change
 * its common part.
 */
package pl.edu.sybeto.jupiter.services.notifications.specification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.NotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;
import pl.edu.sybeto.jupiter.services.util.BaseQuerySpecification;

public abstract class NotificationQuerySpecification<E extends NotificationEntity, Q extends NotificationQuery<Q>> extends BaseQuerySpecification<Long, E, Q> {

    private static final long serialVersionUID = -6578435925707535944L;

    public NotificationQuerySpecification(Q query) {
        super(query);
    }

    /**
     * The default hook returns a fresh empty list, so subclasses without extra filters need not
     * override it.
     */
    protected List<Predicate> getSpecificPredicates(Root<E> root, CriteriaBuilder cb) {
        return new ArrayList<>();
    }

    @Override
    protected final List<Predicate> getPredicates(Root<E> root, CriteriaBuilder cb) {
        List<Predicate> predicates = new ArrayList<>();

        predicates.add(createEqualsPredicate("targetUser", query.getTargetUserId(), root, cb));
        predicates.add(createEqualsPredicate("type", query.getType(), root, cb));
        predicates.add(createEqualsPredicate("read", query.getRead(), root, cb));
        predicates.add(createEqualsPredicate("valid", query.getValid(), root, cb));
        predicates.add(createBetweenPredicate("date", query.getDateFrom(), query.getDateTo(), root, cb));

        // The source-user condition is added only when an id is given. The id is wrapped in a
        // one-element list and matched as membership in the sourceUsers collection.
        if(query.getSourceUserId() != null) {
            predicates.add(createInPredicate("sourceUsers", Arrays.asList(query.getSourceUserId()), root, cb, false, true));
        }

        // Subclass predicates go last. For example, a document query yields the five fixed
        // conditions, a sixth when a source user is set, and then its document id match.
        predicates.addAll(getSpecificPredicates(root, cb));
        return predicates;
    }

}

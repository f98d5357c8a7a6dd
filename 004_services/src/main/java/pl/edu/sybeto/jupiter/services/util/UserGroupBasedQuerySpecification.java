/*
 * Base JPA criteria specification that restricts results to the group of the logged-in user and
 * lets subclasses add their own predicates. getPredicates reads the UserBean principal from the
 * Spring Security context. It then builds a predicate requiring the entity's group, found through
 * the subclass's getGroupPath, to be of the matching entity class and to carry the user's group
 * id. Finally it appends whatever buildPredicates returns, passing a flag that says whether the
 * group restriction was added.
 */
package pl.edu.sybeto.jupiter.services.util;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.security.core.context.SecurityContextHolder;

import pl.edu.sybeto.jupiter.services.api.model.groups.GroupType;
import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.UserGroupBasedQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;

/**
 * Base specification for user group based query.
 *
 * @param <E> entity type
 * @param <Q> query type
 */
public abstract class UserGroupBasedQuerySpecification<E extends BaseEntity, Q extends UserGroupBasedQuery<Q>> extends BaseQuerySpecification<Long, E, Q> {
        
    /** Serial version uid. */
    private static final long serialVersionUID = 1430845645641112409L;

    /**
     * Creates {@code UserGroupBasedQuerySpecification} instance.
     *
     * @param query search query
     */
    public UserGroupBasedQuerySpecification(Q query) {
        super(query);
    }
    
    @Override
    protected final List<Predicate> getPredicates(Root<E> root, CriteriaBuilder cb) {
        // This needs an authenticated security context whose principal is a UserBean. Any other
        // principal type fails the cast with ClassCastException.
        UserBean bean = (UserBean) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        List<Predicate> predicates = new ArrayList<>();

        Predicate groupTypePredicate = buildUserGroupPredicate(root, bean.getGroup(), cb);
        if (groupTypePredicate != null) {
            predicates.add(groupTypePredicate);
        }
        // The flag tells the subclass whether its predicates will be combined with a group
        // restriction, so it can avoid repeating one.
        predicates.addAll(buildPredicates(root,cb,groupTypePredicate!=null));
        return predicates;
    }    
    
    /**
     * Subclasses return their own query predicates here. An empty list adds nothing beyond the
     * group restriction.
     */
    protected abstract List<Predicate> buildPredicates(Root<E> root, CriteriaBuilder cb, boolean hasUserGroupPredicate);
    
    protected Predicate buildUserGroupPredicate(Root<E> root, UserGroupReference userGroupReference, CriteriaBuilder cb) {
        // A user with no group gets no group predicate, so results are not filtered by group.
        if (userGroupReference == null) {
            return null;
        }
        GroupType groupType = userGroupReference.getGroupType();
        Path<AbstractGroupEntity> groupPath = getGroupPath(root);
        Predicate typePredicate = buildGroupTypePredicate(cb, groupType, groupPath);
        // Compares the group's "id" attribute with the user's group id. Combined with the type
        // check, both the subclass and the id must match.
        Predicate idPredicate = cb.equal(groupPath.<Long>get("id"), userGroupReference.getId());
        return cb.and(typePredicate, idPredicate);        
    }

    /**
     * Gives subclasses a restriction on group type alone, without the id check, for example for
     * use inside buildPredicates.
     */
    protected final Predicate buildGroupTypePredicate(Root<E> root, CriteriaBuilder cb, GroupType groupType) {
        return buildGroupTypePredicate(cb, groupType, getGroupPath(root));  
    }

    private final Predicate buildGroupTypePredicate(CriteriaBuilder cb, GroupType groupType, Path<AbstractGroupEntity> groupPath) {
        Class<? extends AbstractGroupEntity> entityClass = null;
        // Only DATABASE and PUBLISHER map to an entity class. type() makes the comparison against
        // the concrete JPA subclass of the group entity.
        switch (groupType) {
        case DATABASE: entityClass = DatabaseEntity.class; break;
        case PUBLISHER: entityClass = PublisherEntity.class; break;
        default: break;
        }
        return cb.equal(groupPath.type(), entityClass);
    }  
    
    /**
     * Subclasses return the path from their root entity to its AbstractGroupEntity association.
     * Both predicate builders navigate through it.
     */
    protected abstract Path<AbstractGroupEntity> getGroupPath(Root<E> root);
}

/*
 * Turns a UserGroupQuery into JPA predicates on AbstractGroupEntity, adding a condition only for
 * each field that is set. Name and dataset match case-insensitively as substrings, while locked
 * and workflowType must be equal. Dataset and workflowType exist only on DatabaseEntity, so the
 * root is downcast with treat for them.
 */
package pl.edu.sybeto.jupiter.services.userGroup;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.UserGroupQuery;
import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.util.UserGroupBasedQuerySpecification;

/**
 * Specification parsing from UserGroupQuery
 */
public class UserGroupQuerySpecification extends UserGroupBasedQuerySpecification<AbstractGroupEntity, UserGroupQuery> {
    
    private static final long serialVersionUID = -786756963047623248L;

    public UserGroupQuerySpecification(UserGroupQuery query) {
        super(query);
    }
    
    @Override
    protected List<Predicate> buildPredicates(Root<AbstractGroupEntity> root, CriteriaBuilder cb, boolean groupPredicateAdded) {
        List<Predicate> predicates = new ArrayList<>();

        // The group-type condition is added here only when the caller reports that none was added
        // yet, so it is not applied twice.
        if (!groupPredicateAdded) {
            predicates.add(buildGroupTypePredicate(root, cb, query.getGroupType()));
        }
        
        if (query.getName() != null) {
            // A name of "Lib" becomes lower(name) like '%lib%'.
            predicates.add(createLikePredicate("name", query.getName(), root, cb));
        }
        
        if (query.getLocked() != null) {
            predicates.add(createEqualsPredicate("locked", query.getLocked(), root, cb));
        }
        
        if (query.getDataset() != null) {
            predicates.add(createLikePredicate("dataset", query.getDataset(), cb.treat(root, DatabaseEntity.class), cb));
        }
        
        if (query.getWorkflowType() != null) {
            predicates.add(createEqualsPredicate("workflowType", query.getWorkflowType(), cb.treat(root, DatabaseEntity.class), cb));
        }

        return predicates;
    }
    
    @Override
    protected Path<AbstractGroupEntity> getGroupPath(Root<AbstractGroupEntity> root) {
        // The queried entity is the group itself, so its group path is the root.
        return root;
    }
    
}

/*
 * Builds the JPA criteria filter for user searches from a UserBeanQuery. It plugs into the
 * group-aware base specification by supplying the join to a user's group and the user-specific
 * predicates: roles, username, group id and, when requested, access to one journal.
 */
package pl.edu.sybeto.jupiter.services.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.UserBeanQuery;
import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.util.UserGroupBasedQuerySpecification;

public class UserBeanQuerySpecification extends UserGroupBasedQuerySpecification<UserEntity, UserBeanQuery> {

    private static final long serialVersionUID = -7579629752309262037L;

    public UserBeanQuerySpecification(UserBeanQuery query) {
        super(query);
    }
    
    @Override
    protected Path<AbstractGroupEntity> getGroupPath(Root<UserEntity> root) {
        return root.join("group");
    }
    
    @Override
    protected List<Predicate> buildPredicates(Root<UserEntity> root, CriteriaBuilder cb, boolean groupPredicateAdded) {
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(createInPredicate("roles.role", query.getRoles(), root, cb, false, true));
        predicates.add(createLikePredicate("username", query.getUsername(), root, cb));
        predicates.add(createEqualsPredicate("group", query.getUserGroupId(), root, cb, true));
        // Added only when an id is given. The single id is wrapped in a list so the same
        // in-predicate helper used for roles can match it against the user's documents.
        if (query.getAccessibleJournalId() != null) {
            predicates.add(createInPredicate("documents", Arrays.asList(query.getAccessibleJournalId()), root, cb, false, true));
        }
        return predicates;
    }
}

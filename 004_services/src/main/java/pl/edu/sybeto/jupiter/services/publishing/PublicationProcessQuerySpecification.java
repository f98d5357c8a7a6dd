/*
 * JPA criteria specification for publication processes. It relies on the inherited group-based
 * logic for group scope and adds optional state, result, user and database conditions.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.PublicationProcessQuery;
import pl.edu.sybeto.jupiter.services.database.model.documents.PublicationProcessEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;
import pl.edu.sybeto.jupiter.services.util.UserGroupBasedQuerySpecification;

/**
 * Query specification for publication process
 *
 */
public class PublicationProcessQuerySpecification extends UserGroupBasedQuerySpecification<PublicationProcessEntity, PublicationProcessQuery> {

    private static final long serialVersionUID = -3713700997374290761L;

    public PublicationProcessQuerySpecification(PublicationProcessQuery query) {
        super(query);
    }

    /**
     * root.join creates an inner join on the database association by JPA default, so rows reached
     * through this group path must have a database.
     */
    @Override
    protected Path<AbstractGroupEntity> getGroupPath(Root<PublicationProcessEntity> root) {
        return root.join("database");
    }

    /**
     * State and result go straight to the equality helper. User and database are compared by id
     * and added only when those objects are set, so getId is never called on null.
     */
    @Override
    protected List<Predicate> buildPredicates(Root<PublicationProcessEntity> root, CriteriaBuilder cb, boolean groupPredicateAdded) {
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(createEqualsPredicate("state", query.getState(), root, cb));
        predicates.add(createEqualsPredicate("result", query.getResult(), root, cb));

        if(query.getUser() != null) {
            predicates.add(createEqualsPredicate("user", query.getUser().getId(), root, cb));
        }
        if(query.getDatabase() != null) {
            predicates.add(createEqualsPredicate("database", query.getDatabase().getId(), root, cb));
        }

        return predicates;
    }
}

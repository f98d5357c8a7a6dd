/*
 * Turns a HierarchyQuery into JPA criteria predicates for the hierarchy repository. Each filter
 * set on the query adds one predicate and null filters add none, so an empty query returns an
 * empty list; how the list is combined is left to BaseQuerySpecification.
 */
package pl.edu.sybeto.jupiter.services.storage.hierarchy;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.HierarchyQuery;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;
import pl.edu.sybeto.jupiter.services.util.BaseQuerySpecification;

public class HierarchyQuerySpecification extends BaseQuerySpecification<Long, HierarchyEntity, HierarchyQuery> {

    private static final long serialVersionUID = 8773228480072997181L;

    public HierarchyQuerySpecification(HierarchyQuery query) {
        super(query);
    }

    @Override
    protected List<Predicate> getPredicates(Root<HierarchyEntity> root, CriteriaBuilder cb) {
        List<Predicate> predicates = new ArrayList<>();
        // Dataset is matched through the hierarchy's database association, not through a column of
        // the hierarchy itself.
        if (query.getDataset() != null) {
            predicates.add(createEqualsPredicate("database.dataset", query.getDataset(), root, cb, true));
        }
        if (query.getDefinition() != null) {
            predicates.add(createEqualsPredicate("definition", query.getDefinition(), root, cb));
        }
        if (query.getName() != null) {
            // Name uses a like predicate, while the other filters use exact equality.
            predicates.add(createLikePredicate("name", query.getName(), root, cb));
        }
        
        return predicates;
    }

}

// Stand-in for the library platform's BooleanCriterion (outside code, not served anywhere):
// a group of criteria joined by their operators (SearchCriterion.matchesAll), itself joined to the
// criteria beside it by its own operator (AND unless set).
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

public class BooleanCriterion extends SearchCriterion {

    private final List<SearchCriterion> criteria = new ArrayList<>();

    public BooleanCriterion() {
        super(SearchOperator.AND);
    }

    /** The group of the criteria, each with its own operator. */
    public BooleanCriterion(Collection<? extends SearchCriterion> criteria) {
        this();
        this.criteria.addAll(criteria);
    }

    /** Adds the criterion to the group, joined by the operator. */
    public BooleanCriterion addCriterion(SearchCriterion criterion, SearchOperator operator) {
        criterion.setOperator(operator);
        criteria.add(criterion);
        return this;
    }

    @Override
    public boolean matches(Map<String, List<String>> document) {
        return !criteria.isEmpty() && matchesAll(criteria, document);
    }
}

// Stand-in for the library platform's SearchCriterion (outside code, not served anywhere):
// a condition of a fulltext search, with the operator that joins it to the others.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria;

import java.util.List;
import java.util.Map;

public abstract class SearchCriterion {

    private SearchOperator operator;

    protected SearchCriterion(SearchOperator operator) {
        this.operator = operator;
    }

    public SearchOperator getOperator() {
        return operator;
    }

    public void setOperator(SearchOperator operator) {
        this.operator = operator;
    }

    /** Whether a document (its values by field) meets the condition. */
    public abstract boolean matches(Map<String, List<String>> document);

    /**
     * Whether a document meets criteria joined by their operators: every AND criterion, and one
     * at least of the OR criteria where there is no AND criterion. No criteria match all.
     */
    public static boolean matchesAll(List<? extends SearchCriterion> criteria, Map<String, List<String>> document) {
        boolean required = false;
        boolean anyOptional = false;
        boolean optionalMatched = false;
        for (SearchCriterion criterion : criteria) {
            if (criterion.getOperator() == SearchOperator.OR) {
                anyOptional = true;
                optionalMatched = optionalMatched || criterion.matches(document);
            } else if (criterion.matches(document)) {
                required = true;
            } else {
                return false;
            }
        }
        return required || !anyOptional || optionalMatched;
    }
}

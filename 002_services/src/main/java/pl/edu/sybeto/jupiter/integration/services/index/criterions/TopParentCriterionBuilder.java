/*
 * Limits a search to the listed top parents, applied only when the list of top parent ids is
 * non-empty. For each id a result matches if its ancestor field or its own id equals that id, so
 * the parent itself is found along with documents under it.
 */
package pl.edu.sybeto.jupiter.integration.services.index.criterions;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.BooleanCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;

@Component
public class TopParentCriterionBuilder implements CriterionBuilder {

    /**
     * DocumentSearchResultTransformer and JournalIdSearchHandler name this field with their own
     * literals, so a rename must change all three.
     */
    private static final String ANCESTOR_ID_FIELD = "ancestorId___bwmeta1.level.hierarchy_Journal_Journal";

    @Override
    public boolean isApplicable(IntegrationDocumentQuery spec) {
        return CollectionUtils.isNotEmpty(spec.getTopParentIds());
    }

    @Override
    public SearchCriterion build(IntegrationDocumentQuery spec) {
        BooleanCriterion criterion = new BooleanCriterion();
        criterion.setOperator(SearchOperator.AND);
        for (String parentId : spec.getTopParentIds()) {
            // Example: ids A and B add four OR clauses, ancestor=A, id=A, ancestor=B, id=B, while
            // the group itself carries AND.
            criterion.addCriterion(new FieldCriterion(ANCESTOR_ID_FIELD, parentId), SearchOperator.OR);
            criterion.addCriterion(new FieldCriterion("id", parentId), SearchOperator.OR);
        }
        return criterion;
    }

}

/*
 * Always contributes a criterion restricting results by document level, built from the query's
 * types. When no types are given, it first writes every DocumentType value into the query, so an
 * untyped search covers all types and the query object is changed as a side effect.
 */
package pl.edu.sybeto.jupiter.integration.services.index.criterions;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.BooleanCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;

@Component
public class TypeCriterionBuilder implements CriterionBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(TypeCriterionBuilder.class);

    @Override
    public boolean isApplicable(IntegrationDocumentQuery spec) {
        // Returning true means CriterionListBuilder never skips this builder, so every query gets
        // a level filter.
        return true;
    }

    @Override
    public SearchCriterion build(IntegrationDocumentQuery spec) {
        if (CollectionUtils.isEmpty(spec.getTypes())) {
            LOGGER.trace("No type in search query, setting all supported values");
            spec.setTypes(DocumentType.values());
        }
        BooleanCriterion criterion = new BooleanCriterion();
        criterion.setOperator(SearchOperator.AND);
        for (DocumentType type : spec.getTypes()) {
            // Each type becomes one OR clause on the level field; two types give two clauses,
            // either of which satisfies the group.
            FieldCriterion fieldCriterion = new FieldCriterion("level", type.getLevel());
            criterion.addCriterion(fieldCriterion, SearchOperator.OR);
        }
        return criterion;
    }

}

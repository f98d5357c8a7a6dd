/*
 * Restricts a search to documents whose parentId field equals the query's parent id, and only when
 * that id is not blank; null, empty or whitespace ids add no criterion.
 */
package pl.edu.sybeto.jupiter.integration.services.index.criterions;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;

@Component
public class ParentCriterionBuilder implements CriterionBuilder {

    @Override
    public boolean isApplicable(IntegrationDocumentQuery spec) {
        return StringUtils.isNotBlank(spec.getParentId());
    }

    @Override
    public SearchCriterion build(IntegrationDocumentQuery spec) {
        // Uses the same parentId field name that DocumentSearchResultTransformer requests and
        // reads from each result.
        return new FieldCriterion("parentId", spec.getParentId());
    }

}

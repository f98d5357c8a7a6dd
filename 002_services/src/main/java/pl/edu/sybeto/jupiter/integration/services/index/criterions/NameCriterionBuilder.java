/*
 * Adds a criterion on the index field name whenever the query carries a name that is not blank;
 * null, empty or whitespace-only names add no criterion.
 */
package pl.edu.sybeto.jupiter.integration.services.index.criterions;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;

@Component
public class NameCriterionBuilder implements CriterionBuilder {

    @Override
    public boolean isApplicable(IntegrationDocumentQuery spec) {
        return StringUtils.isNotBlank(spec.getName());
    }

    @Override
    public SearchCriterion build(IntegrationDocumentQuery spec) {
        // Built with the two-argument constructor, without the explicit operator that the dataset
        // and id builders pass.
        return new FieldCriterion("name", spec.getName());
    }

}

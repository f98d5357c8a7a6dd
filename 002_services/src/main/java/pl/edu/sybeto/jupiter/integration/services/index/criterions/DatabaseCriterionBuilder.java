package pl.edu.sybeto.jupiter.integration.services.index.criterions;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;

/**
 * A query criterion that allows to filter out the objects based on database that the document belongs
 * to.
 */
@Component
public class DatabaseCriterionBuilder implements CriterionBuilder {

    /**
     * The criterion is only applicable if dataset parameter is not null
     */
    @Override
    public boolean isApplicable(IntegrationDocumentQuery spec) {
        // Only null is excluded, so an empty or blank dataset still yields a criterion. The name
        // and parent builders skip blank values.
        return spec.getDataset() != null;
    }

    @Override
    public SearchCriterion build(IntegrationDocumentQuery spec) {
        // AND makes the dataset a required match alongside the other criteria.
        return new FieldCriterion("dataset", spec.getDataset(), SearchOperator.AND);
    }

}

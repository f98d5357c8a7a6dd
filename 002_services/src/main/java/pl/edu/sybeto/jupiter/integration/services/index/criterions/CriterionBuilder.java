package pl.edu.sybeto.jupiter.integration.services.index.criterions;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;

/**
 * An API to be implemented in order to provide new types of fields to prepare the query.
 */
public interface CriterionBuilder {

    /**
     * Check whether the query is applicable for builder implementation
     */
    boolean isApplicable(IntegrationDocumentQuery spec);

    /**
     * Builds the search criterion
     */
    SearchCriterion build(IntegrationDocumentQuery spec);

}

package pl.edu.sybeto.jupiter.integration.services.index.criterions;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;

/**
 * The class gathers and executes all criterion builders. It can be used to perform index query.
 */
@Component
public class CriterionListBuilder {

    /**
     * Spring injects every CriterionBuilder bean. The list order decides the order of the criteria
     * built.
     */
    @Autowired
    private List<CriterionBuilder> builders;

    /**
     * Uses registered builders to create a list of search criterions
     */
    public List<SearchCriterion> build(IntegrationDocumentQuery spec) {
        // Each applicable builder adds exactly one criterion. When TypeCriterionBuilder is
        // registered, the result is never empty.
        return builders.stream().filter(b -> b.isApplicable(spec)).map(b -> b.build(spec))
                .collect(Collectors.toList());
    }
}

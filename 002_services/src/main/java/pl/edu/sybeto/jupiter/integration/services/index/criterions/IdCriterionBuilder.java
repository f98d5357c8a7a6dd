package pl.edu.sybeto.jupiter.integration.services.index.criterions;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.BooleanCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;

/**
 * The query criterion builder that allows to search the index by ids of resources.
 */
@Component
public class IdCriterionBuilder implements CriterionBuilder {

    /**
     * The criterion is only applicable if the list of ids is not empty
     */
    @Override
    public boolean isApplicable(IntegrationDocumentQuery spec) {
        // A null or empty id list is skipped, so no id restriction is added.
        return CollectionUtils.isNotEmpty(spec.getIds());
    }

    /**
     * Builds the FieldCriterion using id field and requesting any of enumerated values
     */
    @Override
    public SearchCriterion build(IntegrationDocumentQuery spec) {
        // Each id becomes one OR clause, so a document matches if it has any listed id. For
        // example, ids [a, b] give (id=a OR id=b).
        return new BooleanCriterion(spec.getIds().stream().map(idCriterionFunct()).collect(Collectors.toList()));
    }

    /**
     * Maps id to {@link FieldCriterion} wrapped with the magic value of id field and OR operator.
     */
    private Function<? super String, ? extends FieldCriterion> idCriterionFunct() {
        // A new function is created on each call. It holds no state.
        return id -> new FieldCriterion("id", id, SearchOperator.OR);
    }

}

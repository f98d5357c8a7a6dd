/*
 * Resolves an ancestor by searching for a document that is not removed, whose name equals the
 * ancestor's default name, and whose type matches the ancestor's level. A bare @Order gives it
 * Spring's lowest precedence among ordered resolvers.
 */
package pl.edu.sybeto.jupiter.services.util.ancestors;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

@Component
@Order
public class NameAncestorResolver extends SearchingAncestorResolver {

    @Override
    protected SearchDocumentsQuery getQuery(YAncestor ancestor) {
        SearchDocumentsQuery query = new SearchDocumentsQuery();
        query.setName(YModelUtils.getDefaultName(ancestor));
        query.setTypes(new DocumentType[]{DocumentType.fromlevel(ancestor.getLevel())});
        query.setRemoved(false);
        // The page size is 1 because the base class uses only the first hit.
        query.setPageSize(1);
        return query;
    }

}

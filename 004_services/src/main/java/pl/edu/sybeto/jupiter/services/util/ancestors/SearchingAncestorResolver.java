/*
 * Template for resolvers that find an ancestor's document by search. The subclass builds a
 * SearchDocumentsQuery from the ancestor, and resolve adds the dataset and runs the query through
 * the database storage service. The first result's identifier is returned, or null when nothing
 * matches.
 */
package pl.edu.sybeto.jupiter.services.util.ancestors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;

public abstract class SearchingAncestorResolver implements AncestorIdResolver {

    @Autowired
    private DatabaseDocumentStorageService storageService;

    @Override
    public String resolve(YAncestor ancestor, String dataset) {
        SearchDocumentsQuery query = getQuery(ancestor);
        // The dataset is set after getQuery, so it replaces any dataset the subclass put on the
        // query.
        query.setDataset(dataset);
        Page<DocumentReferenceBean> docs = storageService.findDocuments(query);
        if (docs.hasContent()) {
            return docs.getContent().get(0).getIdentifier();
        } else {
            return null;
        }
    }

    protected abstract SearchDocumentsQuery getQuery(YAncestor ancestor);
}

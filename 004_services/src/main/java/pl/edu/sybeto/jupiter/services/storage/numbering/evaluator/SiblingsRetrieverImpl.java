/*
 * Collects the non-removed descendants of a document that have the requested type, descending
 * through children of earlier types, with recursive calls made through the bean taken from the
 * application context.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.util.TransactionalCache;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.storage.DocumentStorageService;

@Component
public class SiblingsRetrieverImpl implements SiblingsRetriever {

    /**
     * Bean reference obtained lazily; volatile so the double-checked locking in getSelf publishes
     * it to other threads.
     */
    private volatile SiblingsRetriever self;

    @Autowired
    private DocumentStorageService documentStorageService;

    @Autowired
    private ApplicationContext context;

    public SiblingsRetriever getSelf() {
        if (self != null) {
            return self;
        }
        synchronized (this) {
            if (self == null) {
                self = context.getBean(SiblingsRetriever.class);
            }
        }
        return self;
    }

    @Override
    @TransactionalCache(value = "siblingsCache")
    public List<DocumentReferenceBean> getSiblings(DocumentType documentType, DocumentReferenceBean document) {
        List<DocumentReferenceBean> siblings = new ArrayList<>();
        SearchDocumentsQuery query = new SearchDocumentsQuery();
        query.setDataset(document.getDataset());
        query.setParentId(document.getIdentifier());
        // One page large enough for every child, so the loop sees them all.
        query.setPageSize(Integer.MAX_VALUE);
        query.setRemoved(false);
        Page<DocumentReferenceBean> output = documentStorageService.findDocuments(query);
        for (DocumentReferenceBean child : output) {
            // Uses DocumentType's natural order: the same type is collected, an earlier type is
            // searched into, and a later type is skipped with its whole subtree.
            int comparison = child.getType().compareTo(documentType);
            if (comparison == 0) {
                siblings.add(child);
            } else if (comparison < 0) {
                // Recursion goes through getSelf, so the nested lookups are cached too.
                siblings.addAll(getSelf().getSiblings(documentType, child));
            }
        }
        return siblings;
    }
}

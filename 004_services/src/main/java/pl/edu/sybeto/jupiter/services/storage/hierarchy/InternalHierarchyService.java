/*
 * Internal extension of the hierarchy API that adds cache eviction per document and lookup of a
 * document's top-level element.
 */
package pl.edu.sybeto.jupiter.services.storage.hierarchy;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.storage.HierarchyService;

public interface InternalHierarchyService extends HierarchyService{
    

    void clearHierarchyCache(String documentId);

    DocumentReferenceBean getTopLevelElement(String documentId);

}

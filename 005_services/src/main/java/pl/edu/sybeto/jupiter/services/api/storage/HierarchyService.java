package pl.edu.sybeto.jupiter.services.api.storage;

import java.util.List;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

/**
 * The place of a document in its hierarchy: its ancestors up to its database.
 */
public interface HierarchyService {

    /**
     * @return the document and its ancestors, ordered by type from the database down
     */
    List<DocumentReferenceBean> getDocumentHierarchy(String documentId);

    /**
     * @return the document of the given type in the hierarchy of the given document, or null
     */
    DocumentReferenceBean getHierarchyElement(String documentId, DocumentType documentType);

}

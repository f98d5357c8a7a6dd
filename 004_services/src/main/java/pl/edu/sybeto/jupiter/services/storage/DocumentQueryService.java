package pl.edu.sybeto.jupiter.services.storage;

import java.util.List;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * Interface of document query service (without any state-changing operation like update or create)
 * 
 */
public interface DocumentQueryService {
    /**
     * Finds document with specified id
     */
    public <B extends BaseDocumentDataBean> B findDocumentById(String documentId, Class<B> resultClass);

    /**
     * Finds documents matching specified query
     */
    public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query);

    /**
     * Gets root documents
     */
    public List<DocumentReferenceBean> getRootDocuments();

}

package pl.edu.sybeto.jupiter.services.api.storage;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;

/**
 * What every document storage does: find documents and save one.
 */
public interface BaseDocumentStorageService {

    /**
     * @return the document with the given identifier as a bean of the given class, or null
     */
    <B extends BaseDocumentDataBean> B findDocumentById(String documentId, Class<B> resultClass);

    /**
     * Answers references, not full documents, one page as the query asks.
     */
    Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query);

    /**
     * The result is the document as saved. Callers keep the returned bean, not the argument.
     */
    CurrentDocumentBean save(CurrentDocumentBean document);

}

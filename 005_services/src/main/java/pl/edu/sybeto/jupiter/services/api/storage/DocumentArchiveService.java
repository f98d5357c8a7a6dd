package pl.edu.sybeto.jupiter.services.api.storage;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.query.ArchiveDocumentQuery;

/**
 * The stored versions of documents.
 */
public interface DocumentArchiveService {

    <T extends BaseDocumentDataBean> Page<T> findDocuments(ArchiveDocumentQuery query, Class<T> clazz);

}

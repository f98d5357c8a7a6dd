/*
 * Declares read access to stored documents, as one page of basic metadata, a cursor over
 * successive pages, a full document with string attachments, or one attachment's data.
 */
package pl.edu.sybeto.jupiter.integration.api;

import java.util.Iterator;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationAttachemntData;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;

public interface JupiterStorageIntegrationService {

    Page<DocumentBasicMetadata> findDocuments(IntegrationDocumentQuery query);

    /**
     * Gives an iterator of pages rather than one page, so a caller can step through large results
     * page by page.
     */
    Iterator<Page<DocumentBasicMetadata>> findDocumentsWithCursor(IntegrationDocumentQuery query);

    Document<String> findDocumentById(String id);

    /**
     * Marked for Spring caching in the integrationPartData cache, so repeated calls with the same
     * parent and part ids may be served from the cache.
     */
    @Cacheable(cacheNames = "integrationPartData")
    IntegrationAttachemntData findPartData(String parentId, String partId);

}

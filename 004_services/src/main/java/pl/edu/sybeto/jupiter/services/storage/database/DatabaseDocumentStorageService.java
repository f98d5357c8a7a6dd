package pl.edu.sybeto.jupiter.services.storage.database;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.storage.BaseDocumentStorageService;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;

/**
 * Document storage service specific for database
 */
public interface DatabaseDocumentStorageService extends BaseDocumentStorageService {

    /**
     * Find document by id
     * 
     * @param id
     *            document id
     * @return found document
     */
    CurrentDocumentBean findDocumentById(Long id);

    /**
     * Delete given document
     * 
     * @param document
     *            document to delete
     */
    void deleteDocumentById(CurrentDocumentBean document);

    /**
     * Update current document after end of publication process by publisher with publication process bean and old
     * document bean
     * 
     * @param process
     *            publication process
     * @param document
     *            document before process
     * @return document after process ended and updated
     */
    CurrentDocumentBean publicationProcessEnded(PublicationProcessBean process, CurrentDocumentBean document);

    /**
     * Save document after query to publisher and mark document as publication process started
     * 
     * @param document
     *            document sent to publisher
     * @return updated document
     */
    CurrentDocumentBean publicationProcessStarted(CurrentDocumentBean document);

    /**
     * Save document data without any additional information
     * 
     * @param currentDocument
     *            document to save
     * @param isSlave
     *            slave flag
     * @return saved document
     */
    CurrentDocumentBean save(CurrentDocumentBean currentDocument, boolean isSlave);

    /**
     * Create document without any additional information
     * 
     * @param currentDocument
     *            document to create
     * @param isSlave
     *            slave flag
     * @return created document
     */
    CurrentDocumentBean create(CurrentDocumentBean currentDocument, boolean isSlave);

    /**
     * Confirm document
     * 
     * @param currentDocument
     *            document to confirm
     * @param isSlave
     *            slave flag
     * @return confirmed document
     */
    CurrentDocumentBean confirm(CurrentDocumentBean currentDocument, boolean isSlave);

    /**
     * Create empty BaseDocument
     * 
     * @param currentDocument
     *            currentDocument
     * @return empty BaseDocument
     */
    <T extends BaseDocumentDataBean> BaseDocumentEntity createBaseDocumentEntity(CurrentDocumentBean currentDocument);

    /**
     * Check if base document exists for given document id
     * 
     * @param documentId
     *            document id
     * @return true if base document exists, false otherwise
     */
    boolean baseDocumentExists(String documentId);

}

package pl.edu.sybeto.jupiter.services.storage.database;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentArchiveService;

/**
 * Document archive service specific for database
 */
public interface DatabaseDocumentArchiveService extends DocumentArchiveService {
    
    /**
     * Get archive document by id
     * @param id identifier of document
     * @return archive document
     */
    ArchiveDocumentBean findArchiveById(Long id);
    
}

/*
 * Extends the archive service contract with a lookup of one archived document by its numeric
 * archive identifier.
 */
package pl.edu.sybeto.jupiter.services.storage;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentArchiveService;

/**
 * {@inheritDoc}
 */
public interface InternalDocumentArchiveService extends DocumentArchiveService{
    ArchiveDocumentBean findArchiveById(Long archiveId);
}

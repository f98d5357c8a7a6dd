/*
 * Extends the document storage contract with three callbacks that record the start, the successful
 * end and the failed end of a publication process.
 */
package pl.edu.sybeto.jupiter.services.storage;

import java.util.Set;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentStorageService;

/**
* Internal document storage service allowing saving documents without context
* check. Use it with caution.
*/
public interface InsecureDocumentStorageService extends DocumentStorageService {

    /**
     * Each callback takes the process bean and a set of Long return codes, and returns a
     * PublicationProcessBean.
     */
    PublicationProcessBean publicationProcessEnded(PublicationProcessBean publicationProcess, Set<Long> returnCodes);

    /**
     * Same inputs as publicationProcessEnded, plus the Throwable that ended the process.
     */
    PublicationProcessBean publicationProcessEndedWithError(PublicationProcessBean publicationProcess, Set<Long> returnCodes, Throwable error);

    PublicationProcessBean publicationProcessStarted(PublicationProcessBean publicationProcess, Set<Long> returnCodes);
}

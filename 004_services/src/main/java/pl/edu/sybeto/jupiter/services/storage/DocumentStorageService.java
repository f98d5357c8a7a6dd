/*
 * Storage operations with authorization, extended by a save that skips validation of the edited
 * document.
 */
package pl.edu.sybeto.jupiter.services.storage;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;

public interface DocumentStorageService extends AuthorizingDocumentStorageService {

    CurrentDocumentBean saveWithoutValidation(CurrentDocumentBean document);
}

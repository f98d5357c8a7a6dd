/*
 * Declares document storage operations beyond those inherited from BaseDocumentStorageService.
 * Each is guarded by an @PreAuthorize check on its own PERM_ authority, which Spring Security
 * evaluates before the implementation runs.
 */
package pl.edu.sybeto.jupiter.services.api.storage;

import java.util.List;
import java.util.Set;

import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;

/**
 * Service for performing document storage operations
 */
public interface DocumentStorageService extends BaseDocumentStorageService {

    @PreAuthorize("hasAuthority('PERM_VIEW')")
    List<DocumentReferenceBean> getRootDocuments();

    /**
     * Accepts any RemovableDocumentBean subtype and returns a CurrentDocumentBean.
     */
    @PreAuthorize("hasAuthority('PERM_DELETE')")
    <T extends RemovableDocumentBean> CurrentDocumentBean remove(T deletionBean);

    /**
     * Builds a new document from a description metadata id and a document type.
     */
    @PreAuthorize("hasAuthority('PERM_CREATE')")
    CurrentDocumentBean prepareDocument(String descriptionMetadataId, DocumentType documentType);

    /**
     * Accepts any BaseDocumentDataBean subtype; needs PERM_CONFIRM rather than an edit permission.
     */
    @PreAuthorize("hasAuthority('PERM_CONFIRM')")
    <T extends BaseDocumentDataBean> CurrentDocumentBean confirm(T confirmationBean);

    /**
     * Takes ids as a Set, so duplicate ids collapse to one before the move.
     */
    @PreAuthorize("hasAuthority('PERM_CHANGE_HIERARCHY')")
    void moveDocuments(Set<String> documentIds, String targetId, boolean useKeywords);
}

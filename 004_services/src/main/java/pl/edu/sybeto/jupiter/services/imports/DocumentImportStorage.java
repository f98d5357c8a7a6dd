/*
 * Defines the storage operations for documents unpacked from an import: the document records,
 * their parsed metadata element and attachment bytes, and their validation results, each looked up
 * by the owning import and the document identifier.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBwmetaBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * When called through a Spring proxy with method security enabled, every operation requires the
 * ROLE_DATABASE_ADMIN authority.
 */
@PreAuthorize("hasAuthority('ROLE_DATABASE_ADMIN')")
public interface DocumentImportStorage {

    List<ImportedDocumentBean> findImportedDocuments(ImportBean importBean);

    ImportedDocumentBean storeImportedDocument(ImportBean importBean, String identifier, String name, DocumentType type);

    ImportedDocumentBwmetaBean storeImportedDocumentBwmeta(ImportBean importBean, String identifier, YElement element);

    ImportedDocumentAttachmentBean storeImportedDocumentAttachment(ImportBean importBean, String identifier, String path, byte[] data);

    Optional<ImportedDocumentBwmetaBean> findImportedDocumentBwmeta(ImportedDocumentBean importedDocument);
    
    /**
     * path selects one attachment among those stored for the same document identifier.
     */
    Optional<ImportedDocumentAttachmentBean> findImportedDocumentAttachments(ImportedDocumentBean importedDocument, String path);
    
    /**
     * In DocumentImportStorageImpl this removes the metadata and attachment rows of the import but
     * keeps the document records and validation results.
     */
    void deleteImportFiles(ImportBean importBean);

    Optional<ImportedDocumentBean> findImportedDocument(ImportBean importBean, String identifier);

	Page<ImportedDocumentBean> findImportedDocuments(ImportedDocumentQuery query);
	
	List<ImportedDocumentValidationResultBean> storeImportedDocumentValidationResult(List<ImportedDocumentValidationResultBean> result);

	List<ImportedDocumentValidationResultBean> findImportedDocumentValidationResult(ImportedDocumentBean importedDocument);
}

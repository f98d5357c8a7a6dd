/*
 * Spring Data repository for files attached to imported documents, scoped by the id of their
 * import data.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentAttachmentEntity;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentBwmetaEntity;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentFileEntity;

@Repository
public interface ImportedDocumentFileRepository extends JpaRepository<ImportedDocumentFileEntity, Long>, JpaSpecificationExecutor<ImportedDocumentFileEntity> {


    /**
     * Derived query on import data id and identifier; empty Optional when nothing matches.
     */
    public Optional<ImportedDocumentBwmetaEntity> findByImportDataIdAndIdentifier(Long importDataId, String bwmetaFileId);

    /**
     * Adds the path property to the match, for attachments identified by item id and source path.
     */
    public Optional<ImportedDocumentAttachmentEntity> findByImportDataIdAndIdentifierAndPath(Long importDataId, String itemId, String sourcePath);

    /**
     * Derived delete: it loads the matching entities and removes each one, so it needs an active
     * transaction.
     */
    public void deleteByImportDataId(Long importDataId);
}

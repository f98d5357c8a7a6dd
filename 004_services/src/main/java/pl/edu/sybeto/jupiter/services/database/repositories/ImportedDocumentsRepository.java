/*
 * Spring Data repository for documents taken in by an import, queried by the id of their import
 * data.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentEntity;

@Repository
public interface ImportedDocumentsRepository extends JpaRepository<ImportedDocumentEntity, Long>, JpaSpecificationExecutor<ImportedDocumentEntity> {

    /**
     * Returns every document of one import sorted ascending by document type.
     */
    public List<ImportedDocumentEntity> findByImportDataIdOrderByDocumentType(Long importDataId);

    /**
     * At most one match is expected; empty Optional when absent.
     */
    public Optional<ImportedDocumentEntity> findByImportDataIdAndIdentifier(Long importDataId, String identifier);

    /**
     * Paged variant without ordering beyond what the Pageable asks for.
     */
    Page<ImportedDocumentEntity> findByImportDataId(Long importDataId, Pageable pageable);
}

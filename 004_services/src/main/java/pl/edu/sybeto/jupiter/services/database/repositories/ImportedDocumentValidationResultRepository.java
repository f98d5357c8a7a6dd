/*
 * Spring Data repository for validation results of imported documents.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentValidationResultEntity;

@Repository
public interface ImportedDocumentValidationResultRepository extends JpaRepository<ImportedDocumentValidationResultEntity, Long>, JpaSpecificationExecutor<ImportedDocumentValidationResultEntity> {


    /**
     * Returns all results for one imported document, as an empty list when there are none.
     */
    public List<ImportedDocumentValidationResultEntity> findByImportedDocumentId(Long importedDocumentId);

}

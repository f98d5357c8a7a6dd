/*
 * Spring Data repository for document attachments, with lookup by stored location.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.documents.JupiterDocumentAttachmentEntity;

@Repository
public interface JupiterDocumentAttachmentRepository extends JpaRepository<JupiterDocumentAttachmentEntity, Long>, JpaSpecificationExecutor<JupiterDocumentAttachmentEntity> {

    /**
     * Empty Optional when no attachment has the location; an exception when several do.
     */
    Optional<JupiterDocumentAttachmentEntity> findByLocation(String location);

}

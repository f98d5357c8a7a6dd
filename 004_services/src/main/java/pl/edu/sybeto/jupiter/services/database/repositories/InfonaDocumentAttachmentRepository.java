/*
 * Spring Data repository for attachment entities of the Infona document type, offering standard
 * CRUD and specification queries.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.documents.InfonaDocumentAttachmentEntity;

@Repository
public interface InfonaDocumentAttachmentRepository extends JpaRepository<InfonaDocumentAttachmentEntity, Long>, JpaSpecificationExecutor<InfonaDocumentAttachmentEntity> {


}

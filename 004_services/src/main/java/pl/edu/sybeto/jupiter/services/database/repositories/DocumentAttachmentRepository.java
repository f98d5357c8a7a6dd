package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.documents.DocumentAttachmentEntity;

/**
 * Document attachment repository.
 * 
 *
 */
@Repository
public interface DocumentAttachmentRepository 
    extends JpaRepository<DocumentAttachmentEntity,Long>,
            JpaSpecificationExecutor<DocumentAttachmentEntity>  {

}

/*
 * Spring Data repository for publication process entities, with standard CRUD and specification
 * queries.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.documents.PublicationProcessEntity;

@Repository
public interface PublishEventRepository extends JpaRepository<PublicationProcessEntity, Long>, JpaSpecificationExecutor<PublicationProcessEntity> {


}

/*
 * Spring Data repository for publisher entities, offering standard CRUD, paging and specification
 * queries.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;

@Repository
public interface PublisherRepository extends JpaRepository<PublisherEntity, Long>, JpaSpecificationExecutor<PublisherEntity> {
}

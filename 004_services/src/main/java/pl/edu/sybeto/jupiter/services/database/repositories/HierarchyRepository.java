/*
 * Spring Data repository for hierarchy entities, offering standard CRUD, paging and specification
 * queries.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;

@Repository
public interface HierarchyRepository extends JpaRepository<HierarchyEntity, Long>, JpaSpecificationExecutor<HierarchyEntity> {
}

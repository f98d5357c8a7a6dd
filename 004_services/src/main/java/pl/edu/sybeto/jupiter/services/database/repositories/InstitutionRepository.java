/*
 * Spring Data repository for institution entities, looked up by name within a database.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.fulltext.InstitutionEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;

@Repository
public interface InstitutionRepository extends JpaRepository<InstitutionEntity, Long>, JpaSpecificationExecutor<InstitutionEntity> {

    /**
     * Null on no match, and an exception when several institutions share name and database.
     */
    InstitutionEntity findByNameAndDatabase(String name, DatabaseEntity database);

}

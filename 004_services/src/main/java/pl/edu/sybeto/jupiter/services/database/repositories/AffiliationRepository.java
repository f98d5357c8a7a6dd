/*
 * Spring Data repository for affiliation entities, with specification queries and lookup by name
 * within a database.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.fulltext.AffiliationEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;

@Repository
public interface AffiliationRepository extends JpaRepository<AffiliationEntity, Long>, JpaSpecificationExecutor<AffiliationEntity> {

    /**
     * Derived query matching both name and database exactly. It returns null when nothing matches
     * and throws when more than one row matches.
     */
    AffiliationEntity findByNameAndDatabase(String name, DatabaseEntity database);

}

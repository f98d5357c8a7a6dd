/*
 * Spring Data repository for current document entities, found through their archive and base
 * documents.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;

@Repository
public interface CurrentDocumentRepository extends JpaRepository<CurrentDocumentEntity, Long>, JpaSpecificationExecutor<CurrentDocumentEntity> {


    /**
     * Walks current to archive to base and matches the base identifier. It returns null when
     * absent and throws when several current documents match.
     */
    @Query(
            value = "SELECT current FROM CurrentDocumentEntity current JOIN current.archive archive JOIN archive.base base "
                  + "WHERE base.identifier = :identifier"
    )
    CurrentDocumentEntity findByIdentifier(@Param("identifier") String identifier);

}

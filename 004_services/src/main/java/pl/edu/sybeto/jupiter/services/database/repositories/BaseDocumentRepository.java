/*
 * Spring Data repository for base document entities, with a single-result lookup by identifier.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;

@Repository
public interface BaseDocumentRepository extends JpaRepository<BaseDocumentEntity, Long>, JpaSpecificationExecutor<BaseDocumentEntity> {

    /**
     * Explicit JPQL equality on identifier; null when absent, and an exception if more than one
     * base document has the identifier.
     */
    @Query(
            value = "SELECT base FROM BaseDocumentEntity base WHERE base.identifier = :identifier"
    )
    BaseDocumentEntity findByIdentifier(@Param("identifier")String identifier);

}

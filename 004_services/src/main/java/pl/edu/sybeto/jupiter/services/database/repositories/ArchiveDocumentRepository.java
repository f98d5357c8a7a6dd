/*
 * Spring Data repository for archive document versions, searched through the identifier of their
 * joined base document.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;

@Repository
public interface ArchiveDocumentRepository extends JpaRepository<ArchiveDocumentEntity, Long>, JpaSpecificationExecutor<ArchiveDocumentEntity> {


    /**
     * Returns every archive version whose base document has this identifier, one page at a time.
     * The separate count query supplies the total for the Page without loading entities.
     */
    @Query(
            value = "SELECT archive FROM ArchiveDocumentEntity archive JOIN archive.base base WHERE base.identifier = :identifier",
            countQuery = "SELECT count(archive) FROM ArchiveDocumentEntity archive JOIN archive.base base WHERE base.identifier = :identifier"
    )
    Page<ArchiveDocumentEntity> findByIdentifier(@Param("identifier") String identifier, Pageable pageable);

    /**
     * Narrows the same join to rows flagged synced. It expects at most one result: null when none,
     * an exception when several.
     */
    @Query(
            value = "SELECT archive FROM ArchiveDocumentEntity archive JOIN archive.base base WHERE base.identifier = :identifier AND archive.synced = true"
    )
    ArchiveDocumentEntity findSyncedEntity(@Param("identifier") String identifier);
}

/*
 * Spring Data repository for author entities, with specification queries and lookup by surname
 * within a database.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;

@Repository
public interface AuthorRepository extends JpaRepository<AuthorEntity, Long>, JpaSpecificationExecutor<AuthorEntity> {

    /**
     * Exact match on surname and database. It returns null on no match and throws if several
     * authors share both.
     */
    AuthorEntity findBySurnameAndDatabase(String surname, DatabaseEntity database);

}

/*
 * Spring Data repository for user entities, with lookup by username.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;

@Repository
public interface JupiterUserRepository extends JpaRepository<UserEntity, Long>, JpaSpecificationExecutor<UserEntity> {

    /**
     * Exact username match; null when no user has it.
     */
    UserEntity findOneByUsername(String username);
}

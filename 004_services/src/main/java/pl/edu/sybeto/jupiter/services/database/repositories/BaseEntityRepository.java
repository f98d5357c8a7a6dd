/*
 * Generic Spring Data repository interface usable for any BaseEntity subtype.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

@Repository
@Primary
public interface BaseEntityRepository<E extends BaseEntity> extends JpaRepository<E, Long>, JpaSpecificationExecutor<E> {

}

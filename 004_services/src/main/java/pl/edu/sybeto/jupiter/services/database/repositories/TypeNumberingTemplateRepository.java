/*
 * Spring Data repository for type numbering template entities, offering standard CRUD and
 * specification queries.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.numbering.TypeNumberingTemplateEntity;

@Repository
public interface TypeNumberingTemplateRepository extends JpaRepository<TypeNumberingTemplateEntity, Long>, JpaSpecificationExecutor<TypeNumberingTemplateEntity> {

}

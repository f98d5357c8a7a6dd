/*
 * Spring Data repository over all group entities, with lookups by name and by dataset.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;

@Repository
public interface JupiterUserGroupRepository extends JpaRepository<AbstractGroupEntity, Long>, JpaSpecificationExecutor<AbstractGroupEntity> {


    /**
     * Derived query by exact name; null when no group matches.
     */
    AbstractGroupEntity getByName(String name);

    /**
     * Queries groups by their dataset property and returns the match typed as a database entity.
     */
    DatabaseEntity findByDataset(String dataset);

}

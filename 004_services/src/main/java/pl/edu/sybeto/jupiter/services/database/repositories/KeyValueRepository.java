/*
 * Spring Data repository for key-value entities of any value type.
 */
package pl.edu.sybeto.jupiter.services.database.repositories;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.fulltext.KeyValueEntity;

@Repository
public interface KeyValueRepository extends JpaRepository<KeyValueEntity<?>, Long>, JpaSpecificationExecutor<KeyValueEntity<?>> {


    /**
     * JPQL TYPE() matches only entities whose exact class is the given one, not subclasses of it.
     * Name and value must both be equal, and the result list is cast to the caller's T without
     * checking.
     */
    @Query(
            value = "SELECT keyvalue from KeyValueEntity keyvalue WHERE keyvalue.name=:name AND keyvalue.value = :value AND TYPE(keyvalue) = :type"
    )
    <T extends KeyValueEntity<?>> List<T> findByNameAndValueAndType(String name, String value, Class<?> type);

}

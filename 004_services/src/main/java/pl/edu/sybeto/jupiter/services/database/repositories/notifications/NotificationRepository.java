/*
 * Spring Data JPA repository for NotificationEntity rows keyed by Long, giving the inherited CRUD,
 * paging and Specification-based criteria queries with no query methods of its own.
 */
package pl.edu.sybeto.jupiter.services.database.repositories.notifications;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;

@Repository
public interface NotificationRepository extends JpaRepository<NotificationEntity, Long>, JpaSpecificationExecutor<NotificationEntity> {

}

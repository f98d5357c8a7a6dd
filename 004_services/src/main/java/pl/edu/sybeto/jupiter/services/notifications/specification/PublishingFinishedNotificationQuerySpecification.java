/*
 * Limits notification queries on publishing-finished notification entities to one publication
 * process by adding a single condition after the shared notification predicates.
 */
package pl.edu.sybeto.jupiter.services.notifications.specification;

import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.PublishingProcessNotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.PublishingFinishedNotificationEntity;

public class PublishingFinishedNotificationQuerySpecification extends NotificationQuerySpecification<PublishingFinishedNotificationEntity, PublishingProcessNotificationQuery> {

    private static final long serialVersionUID = 5348179077977720097L;

    public PublishingFinishedNotificationQuerySpecification(PublishingProcessNotificationQuery query) {
        super(query);
    }

    /**
     * Appended after the parent's common predicates. It compares the id of the linked
     * publicationProcess with the query's publishing process id, and passes the extra true flag
     * unchanged to the inherited equality helper.
     */
    @Override
    protected List<Predicate> getSpecificPredicates(Root<PublishingFinishedNotificationEntity> root, CriteriaBuilder cb) {
        return Arrays.asList(createEqualsPredicate("publicationProcess.id", this.query.getPublishingProcessId(), root, cb, true));
    }
}

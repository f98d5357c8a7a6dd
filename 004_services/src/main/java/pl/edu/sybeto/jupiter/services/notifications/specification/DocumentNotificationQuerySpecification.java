/*
 * Limits notification queries on document notification entities to a single document by adding one
 * condition after the shared notification predicates.
 */
package pl.edu.sybeto.jupiter.services.notifications.specification;

import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.DocumentNotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.DocumentNotificationEntity;

public class DocumentNotificationQuerySpecification extends NotificationQuerySpecification<DocumentNotificationEntity, DocumentNotificationQuery> {

    private static final long serialVersionUID = 7624255431675171092L;

    public DocumentNotificationQuerySpecification(DocumentNotificationQuery query) {
        super(query);
    }

    /**
     * Overrides the parent's empty hook. The parent appends this one-element list after its common
     * predicates; it matches the identifier reached through document, then base, against the
     * query's document id.
     */
    @Override
    protected List<Predicate> getSpecificPredicates(Root<DocumentNotificationEntity> root, CriteriaBuilder cb) {
        return Arrays.asList(createEqualsPredicate("document.base.identifier", this.query.getDocumentId(), root, cb, true));
    }
}

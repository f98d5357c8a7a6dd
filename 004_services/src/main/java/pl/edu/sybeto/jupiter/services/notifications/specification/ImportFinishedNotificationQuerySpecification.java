/*
 * Limits notification queries on import-finished notification entities to a single import process
 * by adding one condition after the shared notification predicates.
 */
package pl.edu.sybeto.jupiter.services.notifications.specification;

import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.notifications.ImportProcessNotificationQuery;
import pl.edu.sybeto.jupiter.services.database.model.notifications.ImportFinishedNotificationEntity;

public class ImportFinishedNotificationQuerySpecification extends NotificationQuerySpecification<ImportFinishedNotificationEntity, ImportProcessNotificationQuery> {

    private static final long serialVersionUID = -3210044662960252740L;

    public ImportFinishedNotificationQuerySpecification(ImportProcessNotificationQuery query) {
        super(query);
    }

    /**
     * The parent appends this one-element list after its common predicates. It compares the id of
     * the linked import process with the query's import process id, and passes the extra true flag
     * through to the inherited equality helper.
     */
    @Override
    protected List<Predicate> getSpecificPredicates(Root<ImportFinishedNotificationEntity> root, CriteriaBuilder cb) {
        return Arrays.asList(createEqualsPredicate("importProcess.id", this.query.getImportProcessId(), root, cb, true));
    }
}

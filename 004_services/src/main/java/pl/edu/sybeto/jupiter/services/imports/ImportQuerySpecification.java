/*
 * Builds JPA criteria filters for searching imports: each non-null field of the ImportQuery adds
 * one predicate and null fields add none. For example, a query with only importType and filename
 * set yields an equality test on importType and a like test on filename.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.integration.api.model.query.Query;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportQuery;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportEntity;
import pl.edu.sybeto.jupiter.services.util.BaseQuerySpecification;

public class ImportQuerySpecification extends BaseQuerySpecification<Long, ImportEntity, ImportQuery> {

	private static final long serialVersionUID = 9180706565531818453L;

	public ImportQuerySpecification(ImportQuery query) {
		super((Query) query);
	}

	@Override
	protected List<Predicate> getPredicates(Root<ImportEntity> root, CriteriaBuilder cb) {
		List<Predicate> predicates = new ArrayList<>();
        if (query.getImportType() != null) {
          predicates.add(createEqualsPredicate("importType", query.getImportType(), root, cb));
        }
        if (query.getDatabase() != null) {
          // database is compared with the id of the import's group, reached through the dotted
          // path.
          predicates.add(createEqualsPredicate("group.id", query.getDatabase(), root, cb));
        }
        if (query.getFilename() != null) {
          predicates.add(createLikePredicate("filename", query.getFilename(), root, cb));
        }
        if (query.getStatus() != null) {
          predicates.add(createEqualsPredicate("status", query.getStatus(), root, cb));
        }
        if (query.getUsername() != null) {
            // Username and filename are matched with like predicates, the other fields by
            // equality.
            predicates.add(createLikePredicate("user.username", query.getUsername(), root, cb));
          }
		return predicates;
	}

}

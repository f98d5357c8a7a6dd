/*
 * Builds JPA criteria predicates for searching imported documents from an ImportedDocumentQuery,
 * adding one restriction for each filter field that is set. The base class holds the query and
 * consumes the returned list, and it decides how the predicates are combined.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.integration.api.model.query.Query;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentQuery;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentEntity;
import pl.edu.sybeto.jupiter.services.util.BaseQuerySpecification;

/**
 * Simple implementation of JPA query for imported documents
 */
public class ImportedDocumentQuerySpecification extends BaseQuerySpecification<Long, ImportedDocumentEntity, ImportedDocumentQuery> {

	private static final long serialVersionUID = 228241439821882849L;

	public ImportedDocumentQuerySpecification(ImportedDocumentQuery query) {
		super((Query) query);
	}
	
	@Override
	protected List<Predicate> getPredicates(Root<ImportedDocumentEntity> root, CriteriaBuilder criteriaBuilder) {
		List<Predicate> predicates = new ArrayList<Predicate>();
		if (query.getImportId() != null) {
    		// The path goes through the importData association to its id, so an importId of 7
    		// keeps only documents whose import has id 7.
    		predicates.add(createEqualsPredicate("importData.id", query.getImportId(), root, criteriaBuilder));
    	}
		
		if (query.getIdentifier() != null) {
    		predicates.add(createEqualsPredicate("identifier", query.getIdentifier(), root, criteriaBuilder));
    	}
		
		if (query.getName() != null) {
    		predicates.add(createLikePredicate("name", query.getName(), root, criteriaBuilder));
    	}
		
		if (query.getDocumentType() != null) {
			predicates.add(createEqualsPredicate("documentType", query.getDocumentType(), root, criteriaBuilder));
		}
		if (query.getValidationSeverity() != null) {
			predicates.add(createEqualsPredicate("validationSeverity", query.getValidationSeverity(), root, criteriaBuilder));
		}
		return predicates;
	}

}

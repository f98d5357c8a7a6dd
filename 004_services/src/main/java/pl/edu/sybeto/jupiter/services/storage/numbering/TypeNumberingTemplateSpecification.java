/*
 * Builds the JPA criteria predicates for searching numbering templates. Type and name are always
 * passed to the base helpers, and a join to top-level documents is added only when the query names
 * one.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import pl.edu.sybeto.jupiter.services.api.model.query.TypeNumberingTemplateQuery;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.numbering.TypeNumberingTemplateEntity;
import pl.edu.sybeto.jupiter.services.util.BaseQuerySpecification;

public class TypeNumberingTemplateSpecification extends BaseQuerySpecification<Long, TypeNumberingTemplateEntity, TypeNumberingTemplateQuery> {

    private static final long serialVersionUID = -6135043620971342583L;

    public TypeNumberingTemplateSpecification(TypeNumberingTemplateQuery query) {
        super(query);
    }

    @Override
    protected List<Predicate> getPredicates(Root<TypeNumberingTemplateEntity> root, CriteriaBuilder cb) {
        List<Predicate> predicates = new ArrayList<>();

        predicates.add(createEqualsPredicate("type", query.getType(), root, cb));
        predicates.add(createLikePredicate("name", query.getName(), root, cb));

        // The inner join that root.join creates is made only with this filter. Made always, it
        // would drop templates assigned to no document and repeat a row for each assigned
        // document.
        if (query.getTopLevelDocumentId() != null) {
            Join<TypeNumberingTemplateEntity, BaseDocumentEntity> journal = root.join("topLevelDocuments");
            // The identifier is matched on the joined document, not on the template.
            predicates.add(createEqualsPredicate("identifier", query.getTopLevelDocumentId(), journal, cb));
        }

        return predicates;
    }
}

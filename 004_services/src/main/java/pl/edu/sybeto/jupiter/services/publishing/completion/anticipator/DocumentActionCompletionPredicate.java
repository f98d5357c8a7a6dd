/*
 * One implementation per document type. isApplicable lets the manager pick it, and the default
 * test converts the document with map before applying the predicate, so all comparisons run on
 * DocumentReferenceBean.
 */
package pl.edu.sybeto.jupiter.services.publishing.completion.anticipator;

import java.util.function.Predicate;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

public interface DocumentActionCompletionPredicate<T extends BaseDocumentDataBean> extends DocumentActionCompletionPredicateManager<T> {
    boolean isApplicable(Object document);
    DocumentReferenceBean map(T document);

    @Override
    default boolean test(Predicate<DocumentReferenceBean> predicate, T document) {
        return predicate.test(map(document));
    }
}

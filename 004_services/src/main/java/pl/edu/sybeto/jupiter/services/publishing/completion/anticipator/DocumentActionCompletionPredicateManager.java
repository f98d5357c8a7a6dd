/*
 * Builds, for a document, a predicate over DocumentReferenceBean describing the awaited state, and
 * tests such a predicate against a document.
 */
package pl.edu.sybeto.jupiter.services.publishing.completion.anticipator;

import java.util.function.Predicate;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

public interface DocumentActionCompletionPredicateManager<T extends BaseDocumentDataBean> {
    Predicate<DocumentReferenceBean> getActionCompletedPredicate(T document);
    boolean test(Predicate<DocumentReferenceBean> predicate, T document);
}

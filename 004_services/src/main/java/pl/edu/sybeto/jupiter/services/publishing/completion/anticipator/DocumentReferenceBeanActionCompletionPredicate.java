/*
 * Predicate for documents already in DocumentReferenceBean form. map returns the same object and
 * the parent id is read straight from it, so test compares a stored parent id with the reference's
 * current one.
 */
package pl.edu.sybeto.jupiter.services.publishing.completion.anticipator;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

@Component
public class DocumentReferenceBeanActionCompletionPredicate extends DocumentParentChangedActionCompletionPredicate<DocumentReferenceBean> {

    @Override
    public boolean isApplicable(Object document) {
        return (document instanceof DocumentReferenceBean);
    }

    @Override
    public DocumentReferenceBean map(DocumentReferenceBean document) {
        return document;
    }

    @Override
    protected String getParentId(DocumentReferenceBean document) {
        return document.getParentId();
    }
}

package pl.edu.sybeto.jupiter.services.publishing.completion.anticipator;

import java.util.function.Predicate;

import org.apache.commons.codec.binary.StringUtils;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

/**
 * Completion here means the reference's parent id equals the parent id the document had when the
 * predicate was built.
 */
public abstract class DocumentParentChangedActionCompletionPredicate<T extends BaseDocumentDataBean> implements DocumentActionCompletionPredicate<T> {

    @Override
    public Predicate<DocumentReferenceBean> getActionCompletedPredicate(T document) {
        // The parent id is read on each test, so a mutable document is re-read. Two null ids count
        // as equal.
        return reference -> StringUtils.equals(getParentId(document), reference.getParentId());
    }

    protected abstract String getParentId(T document);

}

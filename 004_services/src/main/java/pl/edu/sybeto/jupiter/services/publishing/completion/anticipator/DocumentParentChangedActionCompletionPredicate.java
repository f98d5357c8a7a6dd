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
        // The parent id is taken now, so a later change to the document does not move the target.
        // Two null ids count as equal.
        String parentId = getParentId(document);
        return reference -> StringUtils.equals(parentId, reference.getParentId());
    }

    protected abstract String getParentId(T document);

}

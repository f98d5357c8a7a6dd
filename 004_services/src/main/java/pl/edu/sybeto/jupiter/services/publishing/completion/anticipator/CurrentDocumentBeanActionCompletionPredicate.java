/*
 * Completion predicate for CurrentDocumentBean, which the manager selects through isApplicable.
 * The awaited parent id is read from the document's element via DocumentMetadata.getParent. map
 * converts the document with Dozer into a DocumentReferenceBean so a stored predicate can be
 * tested against it.
 */
package pl.edu.sybeto.jupiter.services.publishing.completion.anticipator;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

@Component
public class CurrentDocumentBeanActionCompletionPredicate extends DocumentParentChangedActionCompletionPredicate<CurrentDocumentBean>{

    @Autowired
    private Mapper mapper;

    @Override
    public boolean isApplicable(Object document) {
        return (document instanceof CurrentDocumentBean);
    }

    @Override
    public DocumentReferenceBean map(CurrentDocumentBean document) {
        return mapper.map(document, DocumentReferenceBean.class);
    }

    @Override
    protected String getParentId(CurrentDocumentBean document) {
        return DocumentMetadata.getParent(document.getyElement());
    }

}

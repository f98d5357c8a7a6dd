/*
 * Dispatches each call to the first injected per-type predicate whose isApplicable accepts the
 * document. @Primary makes this the bean injected wherever a manager is wanted, since the per-type
 * predicates implement the same interface. A document no predicate accepts raises
 * GeneralServiceException naming its class.
 */
package pl.edu.sybeto.jupiter.services.publishing.completion.anticipator;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;

@Primary
@Component
public class DocumentActionCompletionPredicateManagerImpl<T extends BaseDocumentDataBean> implements DocumentActionCompletionPredicateManager<T> {

    /**
     * Spring fills this with every DocumentActionCompletionPredicate bean; if several accept a
     * document, the earlier one in the list wins.
     */
    @Autowired
    private List<DocumentActionCompletionPredicate<T>> predicates;

    /**
     * The search is repeated on every call; nothing is cached per type.
     */
    private DocumentActionCompletionPredicate<T> getPredicate(T document) {
        return predicates.stream()
                .filter(pred -> pred.isApplicable(document))
                .findFirst().orElseThrow(exceptionSupplier(document));
    }

    private Supplier<GeneralServiceException> exceptionSupplier(T document) {
        return () -> new GeneralServiceException(document.getClass() + " not supported");
    }

    @Override
    public Predicate<DocumentReferenceBean> getActionCompletedPredicate(T document) {
        return getPredicate(document).getActionCompletedPredicate(document);
    }

    @Override
    public boolean test(Predicate<DocumentReferenceBean> predicate, T document) {
        return getPredicate(document).test(predicate, document);
    }

}

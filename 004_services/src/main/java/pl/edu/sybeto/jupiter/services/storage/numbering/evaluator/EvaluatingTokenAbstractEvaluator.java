/*
 * Base for evaluators of EvaluatingTokens: it finds an ancestor of the parent document by level
 * through InternalHierarchyService and limits the generic supports check to EvaluatingTokens.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.InvalidDocumentStructureException;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.EvaluatingToken;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

public abstract class EvaluatingTokenAbstractEvaluator implements SingleTokenEvaluator<EvaluatingToken> {

    @Autowired
    protected InternalHierarchyService hierarchyService;

    protected DocumentReferenceBean getParent(BaseDocumentDataBean parentDocument, Integer level) {
        List<DocumentReferenceBean> hierarchy = this.hierarchyService.getDocumentHierarchy(parentDocument.getIdentifier());
        return this.getDocumentByLevel(hierarchy, level);
    }

    /**
     * Levels count back from the end of the hierarchy list: with three entries, level 1 picks
     * index 2 and level 3 picks index 0, while level 4 gives a negative position and throws.
     */
    protected DocumentReferenceBean getDocumentByLevel(List<DocumentReferenceBean> hierarchy, Integer level) {
        Integer position = hierarchy.size() - level;
        if (position < 0) {
            // no parent at the required level
            throw new InvalidDocumentStructureException("Couldn't find required parent");
        }
        return hierarchy.get(position);
    }

    /**
     * Final so the instanceof check always runs before the cast to EvaluatingToken; subclasses
     * decide through the overload below.
     */
    @Override
    public final boolean supports(Token token) {
        return token instanceof EvaluatingToken && this.supports((EvaluatingToken)token);
    }

    protected abstract boolean supports(EvaluatingToken token);
}

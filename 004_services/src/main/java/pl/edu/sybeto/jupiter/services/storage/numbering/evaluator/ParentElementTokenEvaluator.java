/*
 * Fills a PARENT_NAME token with the name of the ancestor at the token's level, as chosen by
 * getDocumentByLevel.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.storage.numbering.NumberingTemplateField;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.EvaluatingToken;

@Component
public class ParentElementTokenEvaluator extends EvaluatingTokenAbstractEvaluator {

    @Override
    public void evaluate(EvaluationContext<EvaluatingToken> context) {
        Integer level = context.getToken().getLevel();
        // Throws InvalidDocumentStructureException when the level reaches past the top of the
        // hierarchy.
        DocumentReferenceBean document = this.getParent(context.getParentDocument(), level);
        context.getToken().setValue(document.getName());
    }

    @Override
    public boolean supports(EvaluatingToken token) {
        return token.getField() == NumberingTemplateField.PARENT_NAME;
    }
}

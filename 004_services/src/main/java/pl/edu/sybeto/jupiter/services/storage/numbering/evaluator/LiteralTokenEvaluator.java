/*
 * Claims every LiteralToken so TemplateTokensEvaluatorImpl finds an evaluator for it; evaluation
 * changes nothing.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.storage.numbering.parser.LiteralToken;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

@Component
public class LiteralTokenEvaluator implements SingleTokenEvaluator<LiteralToken> {

    @Override
    public void evaluate(EvaluationContext<LiteralToken> context) {
        // literal tokens already carry their value
    }

    /**
     * Matches subclasses of LiteralToken as well, because of instanceof.
     */
    @Override
    public boolean supports(Token token) {
        return token instanceof LiteralToken;
    }
}

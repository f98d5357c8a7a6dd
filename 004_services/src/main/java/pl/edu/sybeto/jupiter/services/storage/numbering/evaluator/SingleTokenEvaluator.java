/*
 * Contract for one token kind: supports picks tokens, evaluate sets the token's value from its
 * context.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

public interface SingleTokenEvaluator<T extends Token> {

    boolean supports(Token token);

    void evaluate(EvaluationContext<T> context);
}

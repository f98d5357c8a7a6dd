/*
 * Builds a number from template tokens: each unevaluated token goes to the first injected
 * evaluator that supports it, the evaluator writes the value into the token, and all token values
 * are joined in order with no separator. The chosen evaluator is cached per token kind, meaning an
 * EvaluatingToken's class and field or another token's class, so the support scan runs once per
 * kind. Being @Primary, this bean wins over other TemplateTokensEvaluator beans at injection
 * points.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.KeyValue;
import org.apache.commons.collections4.map.SingletonMap;
import org.apache.commons.lang3.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.EvaluatingToken;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

@Component
@Primary
public class TemplateTokensEvaluatorImpl implements TemplateTokensEvaluator {

    /**
     * Injected in Spring's bean order; getEvaluator takes the first match, so that order decides
     * between two evaluators supporting the same token.
     */
    @Autowired
    private List<SingleTokenEvaluator<?>> evaluators;

    /**
     * Cache of the evaluator chosen for each token kind, shared by concurrent numberings.
     */
    private Map<TokenKey, SingleTokenEvaluator<Token>> mappedEvaluators = new ConcurrentHashMap<>();

    @Override
    public String getValue(List<Token> tokens, DocumentType documentType, BaseDocumentDataBean parentDocument) {
        List<String> evaluatedTokens = new ArrayList<>();
        for (Token token : tokens) {
            // Already evaluated tokens skip dispatch, but their value is still joined.
            if (!token.isEvaluated()) {
                TokenKey key = new TokenKey(token);
                // If no evaluator fits, getEvaluator throws, nothing is cached and the whole call
                // fails.
                SingleTokenEvaluator<Token> evaluator = mappedEvaluators.computeIfAbsent(key, this::getEvaluator);
                // The whole list is passed as the current template, so evaluators see the tokens
                // around this one.
                EvaluationContext<Token> context = new EvaluationContext<>(token, documentType, parentDocument, tokens);
                evaluator.evaluate(context);
            }
            evaluatedTokens.add(token.getValue());
        }
        // Guava's Joiner throws NullPointerException on a null element, so every token must end
        // with a value.
        return Joiner.on("").join(evaluatedTokens);
    }

    @SuppressWarnings("unchecked")
    private SingleTokenEvaluator<Token> getEvaluator(TokenKey tokenKey) {
        for (SingleTokenEvaluator<?> evaluator : this.evaluators) {
            if (evaluator.supports(tokenKey.token)) {
                return (SingleTokenEvaluator<Token>)evaluator;
            }
        }
        throw new NotImplementedException("Token: " + tokenKey.token + " cannot be processed by the evaluator");
    }

    /**
     * Key for the evaluator cache: two EvaluatingTokens with the same class and field share an
     * entry whatever their level, and the stored token is only used for the support check and the
     * error message.
     */
    private static class TokenKey {

        private final KeyValue<Class<? extends Token>, Object> key;

        private final Token token;

        @SuppressWarnings({ "rawtypes", "unchecked" })
        private TokenKey(Token token) {
            this.token = token;
            Object value = token instanceof EvaluatingToken ? ((EvaluatingToken)token).getField() : token.getClass();
            // SingletonMap follows the Map equals and hashCode contract, so keys built from equal
            // pairs match.
            this.key = new SingletonMap(token.getClass(), value);
        }

        /**
         * Hash and equality use only key, not token.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            TokenKey other = (TokenKey)obj;
            if (key == null) {
                if (other.key != null) return false;
            } else if (!key.equals(other.key)) return false;
            return true;
        }
    }

}

/*
 * A template field with a level whose value is set only when a concrete string is matched; it
 * counts as the same definition as another token only when field and level both agree.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.parser;

import pl.edu.sybeto.jupiter.services.storage.numbering.NumberingTemplateField;

public class EvaluatingToken extends Token {

    private final NumberingTemplateField field;

    private final Integer level;

    public EvaluatingToken(NumberingTemplateField field, Integer level) {
        this.field = field;
        this.level = level;
    }

    public NumberingTemplateField getField() {
        return field;
    }

    public Integer getLevel() {
        return level;
    }

    @Override
    public boolean isDefinitionEqual(Token token) {
        return token instanceof EvaluatingToken && isDefinitionEqual((EvaluatingToken) token);
    }

    private boolean isDefinitionEqual(EvaluatingToken token) {
        return token.getField() == field && token.level == level;
    }

    @Override
    public EvaluatingToken clone() throws CloneNotSupportedException {
        // The shallow copy lets the parser set a value on the copy without touching this token.
        return (EvaluatingToken) super.clone();
    }

}

/*
 * Fixed template text, already evaluated because the constructor sets its value; any two literals
 * count as the same definition whatever their text.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.parser;

public class LiteralToken extends Token {

    public LiteralToken(String value) {
        setValue(value);
    }

    @Override
    public boolean isDefinitionEqual(Token token) {
        return token instanceof LiteralToken;
    }

    @Override
    public LiteralToken clone() throws CloneNotSupportedException {
        return (LiteralToken) super.clone();
    }

}

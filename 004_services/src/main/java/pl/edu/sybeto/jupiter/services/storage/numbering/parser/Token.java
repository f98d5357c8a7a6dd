/*
 * Base of every template token: it holds a string value and a flag that setValue raises, so a
 * token counts as evaluated once any value, even null, is stored.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.parser;

public abstract class Token implements Cloneable {

    private boolean evaluated = false;

    private String value;

    public void setValue(String value) {
        this.value = value;
        this.evaluated = true;
    }

    public String getValue() {
        return value;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public abstract boolean isDefinitionEqual(Token token);

}

// Stand-in for the library platform's YName (outside code, not served anywhere):
// a name of an element, contributor or file: rich text with a language and a type.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

public class YName implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String CANONICAL = "canonical";

    private YLanguage language;
    private YRichText text;
    private String type;

    public YName() {
    }

    public YName(String text) {
        this.text = new YRichText(text);
    }

    public YRichText getRichText() {
        return text;
    }

    /** The plain text of the name. */
    public String getText() {
        return text == null ? null : text.toPlainText();
    }

    public YName setText(YRichText text) {
        this.text = text;
        return this;
    }

    public String getType() {
        return type;
    }

    public YName setType(String type) {
        this.type = type;
        return this;
    }

    public YLanguage getLanguage() {
        return language;
    }

    public YName setLanguage(YLanguage language) {
        this.language = language;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YName)) {
            return false;
        }
        YName other = (YName) o;
        return language == other.language && Objects.equals(text, other.text) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, text, type);
    }
}

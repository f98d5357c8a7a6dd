// Stand-in for the library platform's YDescription (outside code, not served anywhere):
// a description (e.g. an abstract): rich text with a language and a type.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

public class YDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    private YLanguage language;
    private YRichText text;
    private String type;

    protected YDescription() {
    }

    public YDescription(YLanguage language, YRichText text, String type) {
        this.language = language;
        this.text = text;
        this.type = type;
    }

    public YLanguage getLanguage() {
        return language;
    }

    public YRichText getRichText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public YDescription setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YDescription)) {
            return false;
        }
        YDescription other = (YDescription) o;
        return language == other.language && Objects.equals(text, other.text) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, text, type);
    }
}

// Stand-in for the library platform's YTagList (outside code, not served anywhere):
// a typed list of rich-text tags (keywords) in one language.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YTagList implements Serializable {

    private static final long serialVersionUID = 1L;

    private YLanguage language;
    private String type;
    private List<YRichText> values = new ArrayList<>();

    public YLanguage getLanguage() {
        return language;
    }

    public YTagList setLanguage(YLanguage language) {
        this.language = language;
        return this;
    }

    public String getType() {
        return type;
    }

    public YTagList setType(String type) {
        this.type = type;
        return this;
    }

    public List<YRichText> getRichValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YTagList)) {
            return false;
        }
        YTagList other = (YTagList) o;
        return language == other.language && Objects.equals(type, other.type) && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, type, values);
    }
}

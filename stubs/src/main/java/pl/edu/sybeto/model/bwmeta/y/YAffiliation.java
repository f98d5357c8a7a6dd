// Stand-in for the library platform's YAffiliation (outside code, not served anywhere):
// an affiliation of contributors, referred to by its id.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class YAffiliation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private YRichText text;
    private List<YAttribute> attributes = new ArrayList<>();
    private List<YId> ids = new ArrayList<>();

    public String getId() {
        return id;
    }

    public YAffiliation setId(String id) {
        this.id = id;
        return this;
    }

    public YRichText getRichText() {
        return text;
    }

    /** The plain text of the affiliation, "" when it has none. */
    public String getSimpleText() {
        return text == null ? "" : text.toPlainText();
    }

    public YAffiliation setText(YRichText text) {
        this.text = text;
        return this;
    }

    public List<YAttribute> getAttributes() {
        return attributes;
    }

    public List<YId> getIds() {
        return ids;
    }

    /** The values of the ids of the given scheme. */
    public List<String> getIds(String scheme) {
        return ids.stream().filter(i -> Objects.equals(scheme, i.getScheme())).map(YId::getValue)
                .collect(Collectors.toList());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YAffiliation)) {
            return false;
        }
        YAffiliation other = (YAffiliation) o;
        return Objects.equals(id, other.id) && Objects.equals(text, other.text)
                && attributes.equals(other.attributes) && ids.equals(other.ids);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text, attributes, ids);
    }
}

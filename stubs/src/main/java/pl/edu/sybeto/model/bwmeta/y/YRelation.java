// Stand-in for the library platform's YRelation (outside code, not served anywhere):
// a typed relation (e.g. a reference) described by attributes.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class YRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private List<YAttribute> attributes = new ArrayList<>();

    public String getType() {
        return type;
    }

    public YRelation setType(String type) {
        this.type = type;
        return this;
    }

    public List<YAttribute> getAttributes() {
        return attributes;
    }

    /** The attributes of the given key, in order. */
    public List<YAttribute> getAttributes(String key) {
        return attributes.stream().filter(a -> Objects.equals(key, a.getKey())).collect(Collectors.toList());
    }

    public YRelation setAttributes(List<YAttribute> attributes) {
        this.attributes = new ArrayList<>(attributes);
        return this;
    }

    public YRelation addAttribute(YAttribute attribute) {
        attributes.add(attribute);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YRelation && Objects.equals(type, ((YRelation) o).type)
                && attributes.equals(((YRelation) o).attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, attributes);
    }
}

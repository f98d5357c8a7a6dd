// Stand-in for the library platform's AbstractNDA (outside code, not served anywhere):
// the names, descriptions and attributes that Y objects share.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbstractNDA<T extends AbstractNDA<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<YName> names = new ArrayList<>();
    private List<YDescription> descriptions = new ArrayList<>();
    private List<YAttribute> attributes = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public List<YName> getNames() {
        return names;
    }

    public T addName(YName name) {
        names.add(name);
        return self();
    }

    /** The first name, null when there is none. */
    public YName getOneName() {
        return names.isEmpty() ? null : names.get(0);
    }

    /** The first canonical name, else the first name; null when there is none. */
    public YName getDefaultName() {
        return names.stream().filter(n -> YName.CANONICAL.equals(n.getType())).findFirst().orElse(getOneName());
    }

    public List<YDescription> getDescriptions() {
        return descriptions;
    }

    public List<YAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractNDA<?> other = (AbstractNDA<?>) o;
        return names.equals(other.names) && descriptions.equals(other.descriptions) && attributes.equals(other.attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(names, descriptions, attributes);
    }
}

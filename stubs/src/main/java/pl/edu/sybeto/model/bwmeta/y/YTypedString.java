// Stand-in for the library platform's YTypedString (outside code, not served anywhere):
// a rich-text value with a type.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

public class YTypedString implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String type;
    private YRichText value;

    public YTypedString(String type, YRichText value) {
        this.type = type;
        this.value = value;
    }

    public YRichText getRichValue() {
        return value;
    }

    public YTypedString setValue(YRichText value) {
        this.value = value;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YTypedString && Objects.equals(type, ((YTypedString) o).type)
                && Objects.equals(value, ((YTypedString) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }
}

// Stand-in for the library platform's YAttribute (outside code, not served anywhere):
// a key with a rich-text value.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

public class YAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private YRichText value;

    public YAttribute() {
    }

    public YAttribute(String key, String value) {
        this.key = key;
        this.value = new YRichText(value);
    }

    public String getKey() {
        return key;
    }

    public YAttribute setKey(String key) {
        this.key = key;
        return this;
    }

    /** The plain text of the value. */
    public String getValue() {
        return value == null ? null : value.toPlainText();
    }

    public YRichText getRichValue() {
        return value;
    }

    public YAttribute setValue(YRichText value) {
        this.value = value;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YAttribute && Objects.equals(key, ((YAttribute) o).key)
                && Objects.equals(value, ((YAttribute) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}

// Stand-in for the library platform's YId (outside code, not served anywhere):
// an identifier of a scheme (DOI, ISSN, ...).
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

public class YId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String scheme;
    private String value;

    public String getScheme() {
        return scheme;
    }

    public YId setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public String getValue() {
        return value;
    }

    public YId setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YId && Objects.equals(scheme, ((YId) o).scheme) && Objects.equals(value, ((YId) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scheme, value);
    }
}

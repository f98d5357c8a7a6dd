// Stand-in for the library platform's YCurrent (outside code, not served anywhere):
// the level an element has in a structure.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

public class YCurrent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String level;

    public YCurrent() {
    }

    public YCurrent(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public YCurrent setLevel(String level) {
        this.level = level;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YCurrent && Objects.equals(level, ((YCurrent) o).level);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(level);
    }
}

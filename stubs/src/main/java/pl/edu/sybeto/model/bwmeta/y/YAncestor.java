// Stand-in for the library platform's YAncestor (outside code, not served anywhere):
// a reference from a structure to an element above it, by level and identity.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.Objects;

public class YAncestor extends AbstractElementInfo<YAncestor> {

    private static final long serialVersionUID = 1L;

    private String level;
    private String identity;

    public YAncestor() {
    }

    public YAncestor(String level, String identity) {
        this.level = level;
        this.identity = identity;
    }

    public YAncestor(String level, String identity, YName name) {
        this(level, identity);
        addName(name);
    }

    public String getLevel() {
        return level;
    }

    public YAncestor setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getIdentity() {
        return identity;
    }

    public YAncestor setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(level, ((YAncestor) o).level)
                && Objects.equals(identity, ((YAncestor) o).identity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), level, identity);
    }
}

// Stand-in for the library platform's YStructure (outside code, not served anywhere):
// an element's place in one hierarchy: its level and its ancestors, listed from the top down.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YStructure implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hierarchy;
    private YCurrent current;
    private List<YAncestor> ancestors = new ArrayList<>();

    public YStructure() {
    }

    public YStructure(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public YStructure setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
        return this;
    }

    public YCurrent getCurrent() {
        return current;
    }

    public YStructure setCurrent(YCurrent current) {
        this.current = current;
        return this;
    }

    public List<YAncestor> getAncestors() {
        return ancestors;
    }

    public YStructure setAncestors(List<YAncestor> ancestors) {
        this.ancestors = new ArrayList<>(ancestors);
        return this;
    }

    public YStructure addAncestor(YAncestor ancestor) {
        ancestors.add(ancestor);
        return this;
    }

    /** The direct parent: the last (lowest) ancestor; null at the top of the hierarchy. */
    public YAncestor getParent() {
        return ancestors.isEmpty() ? null : ancestors.get(ancestors.size() - 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YStructure)) {
            return false;
        }
        YStructure other = (YStructure) o;
        return Objects.equals(hierarchy, other.hierarchy) && Objects.equals(current, other.current)
                && ancestors.equals(other.ancestors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hierarchy, current, ancestors);
    }
}

// Stand-in for the library platform's AbstractElementInfo (outside code, not served anywhere):
// what an element and its ancestors share besides names: their contents (files, covers).
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("rawtypes")
public abstract class AbstractElementInfo<T extends AbstractElementInfo<T>> extends AbstractNDA<T> {

    private static final long serialVersionUID = 1L;

    private List<YContentEntry> contents = new ArrayList<>();

    public List<YContentEntry> getContents() {
        return contents;
    }

    public T setContents(List<YContentEntry> contents) {
        this.contents = new ArrayList<>(contents);
        return self();
    }

    public T addContent(YContentEntry content) {
        contents.add(content);
        return self();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && contents.equals(((AbstractElementInfo<?>) o).contents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), contents);
    }
}

// Stand-in for the library platform's YContentDirectory (outside code, not served anywhere):
// a directory of content entries.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("rawtypes")
public class YContentDirectory extends YContentEntry<YContentDirectory> {

    private static final long serialVersionUID = 1L;

    private List<YContentEntry> entries = new ArrayList<>();

    public List<YContentEntry> getEntries() {
        return entries;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && entries.equals(((YContentDirectory) o).entries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), entries);
    }
}

// Stand-in for the library platform's YContentFile (outside code, not served anywhere):
// a file of an element's contents: its type (full-text, thumbnail...), format (mime) and locations.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YContentFile extends YContentEntry<YContentFile> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String format;
    private List<String> locations = new ArrayList<>();

    public YContentFile() {
    }

    public YContentFile(String id, String type, String format, List<String> locations) {
        this.id = id;
        this.type = type;
        this.format = format;
        this.locations.addAll(locations);
    }

    public String getId() {
        return id;
    }

    public YContentFile setId(String id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return type;
    }

    public YContentFile setType(String type) {
        this.type = type;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public YContentFile setFormat(String format) {
        this.format = format;
        return this;
    }

    public List<String> getLocations() {
        return locations;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        YContentFile other = (YContentFile) o;
        return Objects.equals(id, other.id) && Objects.equals(type, other.type)
                && Objects.equals(format, other.format) && locations.equals(other.locations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id, type, format, locations);
    }
}

// Stand-in for the library platform's Record (outside code, not served anywhere):
// a store record: its id, "name:value" tags, parts by path, and attributes.
package pl.edu.sybeto.synat.api.services.store.model;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Record {

    private final RecordId id;
    private final Date timestamp;
    private final Set<String> tags;
    private final Map<String, AbstractRecordPart> parts;
    private final Map<String, Object> attributes = Collections.emptyMap();

    public Record(RecordId id, Date timestamp) {
        this(id, timestamp, Collections.emptySet(), Collections.emptyMap());
    }

    public Record(RecordId id, Date timestamp, Set<String> tags, Map<String, AbstractRecordPart> parts) {
        this.id = id;
        this.timestamp = timestamp;
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        this.parts = Collections.unmodifiableMap(new LinkedHashMap<>(parts));
    }

    public RecordId getId() {
        return id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Set<String> getTags() {
        return tags;
    }

    /** The parts by path. */
    public Map<String, AbstractRecordPart> getParts() {
        return parts;
    }

    /** The part of the path; null when there is none. */
    public AbstractRecordPart getPart(String path) {
        return parts.get(path);
    }

    /** Objects kept with the record besides its parts; the stand-in keeps none. */
    public Map<String, Object> getAttributes() {
        return attributes;
    }
}

// Stand-in for the library platform's AbstractRecordPart (outside code, not served anywhere):
// a part of a store record (metadata or an attachment) under a path, with "name:value" tags.
package pl.edu.sybeto.synat.api.services.store.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;


public abstract class AbstractRecordPart {

    private final String path;
    private final Set<String> tags;
    private final Date timestamp = new Date();

    protected AbstractRecordPart(String path, String... tags) {
        this.path = path;
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(tags)));
    }

    public String getPath() {
        return path;
    }

    public Set<String> getTags() {
        return tags;
    }

    /** When the part was written. */
    public Date getTimestamp() {
        return timestamp;
    }

    /** The size of the content in bytes. */
    public abstract long getLength();
}

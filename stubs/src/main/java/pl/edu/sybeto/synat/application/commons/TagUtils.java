// Stand-in for the library platform's TagUtils (outside code, not served anywhere):
// reads "name:value" tags of store records and parts.
package pl.edu.sybeto.synat.application.commons;

import java.util.Collection;

public final class TagUtils {

    private TagUtils() {
    }

    /** The value of the first tag "name:value"; null when there is none. */
    public static String getTag(String name, Collection<String> tags) {
        String prefix = name + ":";
        return tags == null ? null
                : tags.stream().filter(t -> t != null && t.startsWith(prefix)).map(t -> t.substring(prefix.length()))
                        .findFirst().orElse(null);
    }
}

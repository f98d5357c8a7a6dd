// Stand-in for the library platform's BibEntry (outside code, not served anywhere):
// a bibliography entry: fields (a key with one or more values, in order) and the entry's text.
package pl.edu.sybeto.synat.application.model.bibentry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BibEntry {

    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private String text;

    public BibEntry addField(String key, String value) {
        fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        return this;
    }

    public Set<String> getFieldKeys() {
        return fields.keySet();
    }

    public List<String> getAllFieldValues(String key) {
        return fields.getOrDefault(key, Collections.emptyList());
    }

    public String getText() {
        return text;
    }

    public BibEntry setText(String text) {
        this.text = text;
        return this;
    }
}

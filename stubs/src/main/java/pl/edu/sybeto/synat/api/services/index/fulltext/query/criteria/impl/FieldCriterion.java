// Stand-in for the library platform's FieldCriterion (outside code, not served anywhere):
// a field has a value. The text field "name" matches when each word of the value is a word of one
// of its values (a word ending in "*" as a prefix), ignoring case; other fields match the value whole.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

public class FieldCriterion extends SearchCriterion {

    /** The fields whose values are split into words. */
    private static final Set<String> TEXT_FIELDS = Collections.singleton("name");

    private final String field;
    private final String value;

    public FieldCriterion(String field, String value) {
        this(field, value, SearchOperator.AND);
    }

    public FieldCriterion(String field, String value, SearchOperator operator) {
        super(operator);
        this.field = field;
        this.value = value;
    }

    @Override
    public boolean matches(Map<String, List<String>> document) {
        List<String> values = document.getOrDefault(field, Collections.emptyList());
        if (!TEXT_FIELDS.contains(field)) {
            return values.contains(value);
        }
        List<String> wanted = words(value);
        return !wanted.isEmpty() && values.stream().map(FieldCriterion::words).anyMatch(have -> wanted.stream()
                .allMatch(w -> w.endsWith("*") ? have.stream().anyMatch(h -> h.startsWith(w.substring(0, w.length() - 1)))
                        : have.contains(w)));
    }

    private static List<String> words(String text) {
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}*]+")).filter(w -> !w.isEmpty())
                .collect(Collectors.toList());
    }
}

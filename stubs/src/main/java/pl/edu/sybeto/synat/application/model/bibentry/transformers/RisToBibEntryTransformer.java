// Stand-in for the library platform's RisToBibEntryTransformer (outside code, not served anywhere):
// RIS lines ("TY  - JOUR" ... "ER  - ") to bibliography entries, the RIS tags named as BibTeX
// fields (author, editor, title, journal, year, volume, number, issn, doi, url); a field
// other than a person keeps the first value given.
package pl.edu.sybeto.synat.application.model.bibentry.transformers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.synat.application.model.bibentry.BibEntry;

public class RisToBibEntryTransformer {

    private static final Pattern TAG_LINE = Pattern.compile("^\\uFEFF?([A-Z][A-Z0-9])\\s{1,2}-\\s?(.*)$");
    private static final Pattern YEAR = Pattern.compile("\\d{4}");
    private static final Map<String, String> FIELDS = new HashMap<>();

    static {
        for (String tag : new String[] { "AU", "A1" }) {
            FIELDS.put(tag, "author");
        }
        for (String tag : new String[] { "A2", "ED" }) {
            FIELDS.put(tag, "editor");
        }
        for (String tag : new String[] { "TI", "T1", "CT" }) {
            FIELDS.put(tag, "title");
        }
        for (String tag : new String[] { "JO", "JF", "JA", "T2" }) {
            FIELDS.put(tag, "journal");
        }
        FIELDS.put("PY", "year");
        FIELDS.put("Y1", "year");
        FIELDS.put("VL", "volume");
        FIELDS.put("IS", "number");
        FIELDS.put("SN", "issn");
        FIELDS.put("DO", "doi");
        FIELDS.put("UR", "url");
    }

    /** The entries of the lines; lines outside a "TY" ... "ER" record are left out. */
    public List<BibEntry> transform(List<String> lines) {
        List<BibEntry> entries = new ArrayList<>();
        BibEntry entry = null;
        for (String line : lines) {
            Matcher matcher = TAG_LINE.matcher(line.trim());
            if (!matcher.matches()) {
                continue;
            }
            String tag = matcher.group(1);
            String value = matcher.group(2).trim();
            if ("TY".equals(tag)) {
                entry = new BibEntry();
                entries.add(entry);
            } else if ("ER".equals(tag)) {
                entry = null;
            } else if (entry != null && FIELDS.containsKey(tag) && !value.isEmpty()) {
                String field = FIELDS.get(tag);
                if ("year".equals(field)) {
                    Matcher year = YEAR.matcher(value);
                    if (year.find()) {
                        entry.addField(field, year.group());
                    }
                } else if (isPerson(field) || entry.getAllFieldValues(field).isEmpty()) {
                    entry.addField(field, value);
                }
            }
        }
        return entries;
    }

    private static boolean isPerson(String field) {
        return "author".equals(field) || "editor".equals(field);
    }
}

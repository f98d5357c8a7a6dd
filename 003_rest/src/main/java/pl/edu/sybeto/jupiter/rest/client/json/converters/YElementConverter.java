/*
 * Prepares a YElement in place just before Jackson writes it, and returns that same instance. Tag
 * lists are grouped by language, content directories are replaced by the files inside them, and
 * name languages are adjusted for journal year, volume and number levels. The three steps touch
 * separate parts of the element, so their order does not change the result. Because nothing is
 * copied, writing an element also changes the caller's object.
 */
package pl.edu.sybeto.jupiter.rest.client.json.converters;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;

/**
 * Merges all the tag lists having same language.
 *
 */
public class YElementConverter extends StdConverter<YElement, YElement> {

    /**
     * Exact level strings of the journal hierarchy whose names get their language fixed; matching
     * is plain case-sensitive equality.
     */
    private static final String[] FIX_LANG_LEVELS = new String[] {
            "bwmeta1.level.hierarchy_Journal_Year",
            "bwmeta1.level.hierarchy_Journal_Volume",
            "bwmeta1.level.hierarchy_Journal_Number"
    };

    @Override
    public YElement convert(YElement value) {
        
        Map<YLanguage, YTagList> aggregated = new HashMap<>();
        
        for (YTagList taglist : value.getTagLists()) {
            YLanguage language = taglist.getLanguage();
            // The first list seen for a language becomes the merge target and is retyped
            // "keyword"; later lists only add their rich values to it. Example: en[a,b], pl[c],
            // en[d] gives en[a,b,d] and pl[c]. A null language is a valid HashMap key, so lists
            // without a language are grouped too.
            aggregated.compute(language,
                                (key, existing) -> {
                                    if (existing == null) {
                                        taglist.setType("keyword");
                                        return taglist;
                                    } else {
                                        existing.getRichValues().addAll(taglist.getRichValues());
                                        return existing;
                                    }
                                });
        }
        // The merged lists come out in HashMap iteration order, not in input order.
        value.setTagLists(aggregated.values());
        value.setContents(flattenContentEntries(value.getContents()));
        
        fixLevelNameLanguages(value);

        return value;
    }

    /**
     * Replaces missing or {@link YLanguage#Undetermined} name languages with
     * {@link YLanguage#NoLinguisticContent} for journal year, volume and number levels.
     *
     * @param value a y-element
     */
    private void fixLevelNameLanguages(YElement value) {
        getCurrentLevel(value).ifPresent(current -> {
            if (isLevelAllowed(current)) {
                value.getNames().stream().forEach(n -> fixNameLanguage(n));
            }
        });
    }

    private void fixNameLanguage(YName name) {
        YLanguage nameLang = name.getLanguage();
        if (nameLang == null || nameLang.equals(YLanguage.Undetermined)) {
            name.setLanguage(YLanguage.NoLinguisticContent);
        }
    }

    /**
     * A null current level equals none of the strings, so no names are changed.
     */
    private boolean isLevelAllowed(YCurrent current) {
        return Arrays.stream(FIX_LANG_LEVELS).anyMatch(l -> l.equals(current.getLevel()));
    }

    /**
     * Returns the current level of the journal hierarchy structure of the YElement, if present.
     *
     * @param value a y-element
     * @return the current level, or empty if there is none
     */
    private Optional<YCurrent> getCurrentLevel(YElement value) {
        YStructure structure = value.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        if (structure != null) {
            YCurrent current = structure.getCurrent();
            if (current != null) {
                return Optional.of(current);
            }
        }
        return Optional.empty();
    }

    /**
     * Depth-first walk that drops directories and keeps the files in order. Example: dir{f1,
     * dir{f2}}, f3 gives f1, f2, f3. Any entry that is not a YContentFile is treated as a
     * directory.
     */
    private List<YContentEntry> flattenContentEntries(List<YContentEntry> entries) {
        List<YContentEntry> result = new ArrayList<>();
        entries.forEach(entry -> {
            if (entry instanceof YContentFile) {
                result.add(entry);
            } else {
                result.addAll(flattenContentEntries(((YContentDirectory) entry).getEntries()));
            }
        });
        return result;
    }

}

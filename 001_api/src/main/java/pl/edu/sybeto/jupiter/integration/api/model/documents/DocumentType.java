/*
 * Maps bwmeta level strings to journal-hierarchy types. Each type records whether it is in the
 * hierarchy, whether it is optional, whether it is the lowest level, and its top level. Static
 * helpers find a type by level, list top levels, or list types that carry authors.
 */
package pl.edu.sybeto.jupiter.integration.api.model.documents;

import java.util.Arrays;
import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public enum DocumentType {

    /**
     * Example: JOURNAL_ARTICLE is in the hierarchy, is not optional, is the lowest level, and has
     * JOURNAL_JOURNAL as top. JOURNAL_YEAR takes the defaults: hierarchy true, optional true,
     * lowest false.
     */
    DATABASE("DATABASE", null, false),
    JOURNAL_PUBLISHER("bwmeta1.level.hierarchy_Journal_Publisher", null, false),
    JOURNAL_SERIES("bwmeta1.level.hierarchy_Journal_Series", null, false),
    JOURNAL_JOURNAL("bwmeta1.level.hierarchy_Journal_Journal", null, true, false),
    JOURNAL_YEAR("bwmeta1.level.hierarchy_Journal_Year", JOURNAL_JOURNAL),
    JOURNAL_VOLUME("bwmeta1.level.hierarchy_Journal_Volume", JOURNAL_JOURNAL),
    JOURNAL_ISSUE("bwmeta1.level.hierarchy_Journal_Number", JOURNAL_JOURNAL),
    JOURNAL_ARTICLE("bwmeta1.level.hierarchy_Journal_Article", JOURNAL_JOURNAL, true, false, true);

    private final String level;

    private final boolean hierarchy;

    private final boolean optional;

    private final DocumentType topLevel;

    private final String hierarchyName;

    private final boolean lowestLevel;

    private DocumentType(String level, DocumentType topLevel) {
        this(level, topLevel, true);
    }

    private DocumentType(String level, DocumentType topLevel, boolean hierarchy) {
        this(level, topLevel, hierarchy, true);
    }

    private DocumentType(String level, DocumentType topLevel, boolean hierarchy, boolean optional) {
        this(level, topLevel, hierarchy, optional, false);
    }

    private DocumentType(String level, DocumentType topLevel, boolean hierarchy, boolean optional, boolean lowestLevel) {
        this.level = level;
        this.hierarchy = hierarchy;
        this.optional = optional;
        // A null top level means the type is its own top.
        this.topLevel = topLevel == null ? this : topLevel;
        // Every constant gets the same hierarchy name.
        this.hierarchyName = "bwmeta1.hierarchy-class.hierarchy_Journal";
        this.lowestLevel = lowestLevel;
    }

    public boolean isHierarchy() {
        return hierarchy;
    }

    public boolean isOptional() {
        return optional;
    }

    public String getLevel() {
        return level;
    }

    /**
     * DATABASE is its own top but lies outside the hierarchy, so it is not a top level.
     * JOURNAL_YEAR points to JOURNAL_JOURNAL, so only JOURNAL_JOURNAL qualifies among these
     * constants.
     */
    public boolean isTopLevel() {
        return hierarchy && topLevel == this;
    }

    public DocumentType getTopLevel() {
        return topLevel;
    }

    /**
     * Matching is by exact string. A null or unmatched level throws NoSuchElementException, which
     * includes the level in its message.
     */
    public static DocumentType fromlevel(String level) {
        return Arrays.stream(DocumentType.values())
                .filter(en -> en.getLevel().equals(level))
                .findFirst().orElseThrow(() -> new NoSuchElementException("Unknown level: " + level));
    }

    public static Collection<DocumentType> withAuthors() {
        return Arrays.asList(JOURNAL_JOURNAL, JOURNAL_ARTICLE);
    }

    /**
     * With the current constants this returns a list holding only JOURNAL_JOURNAL.
     */
    public static Collection<DocumentType> topLevels() {
        return Arrays.stream(DocumentType.values())
                .filter(DocumentType::isTopLevel)
                .collect(Collectors.toList());
    }

    public String getHierarchyName() {
        return hierarchyName;
    }

    public boolean isLowestLevel() {
        return lowestLevel;
    }
}

// Stand-in for the library platform's YModelUtils (outside code, not served anywhere):
// reads an element's default structure, type and names. (Rich text to string:
// pl.edu.sybeto.jupiter.rest.model.util.YModelUtils.)
package pl.edu.sybeto.synat.logic.model.utils;

import java.util.List;
import java.util.Objects;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

public final class YModelUtils {

    public static final String JOURNAL_HIERARCHY = "bwmeta1.hierarchy-class.hierarchy_Journal";

    private YModelUtils() {
    }

    /** The journal hierarchy's structure, else the first structure; null when there is none. */
    public static YStructure getDefaultStructure(YElement element) {
        YStructure structure = element.getStructure(JOURNAL_HIERARCHY);
        List<YStructure> structures = element.getStructures();
        return structure != null || structures.isEmpty() ? structure : structures.get(0);
    }

    /** The level of the element in its default structure; null when it has none. */
    public static String getType(YElement element) {
        YStructure structure = getDefaultStructure(element);
        return structure == null || structure.getCurrent() == null ? null : structure.getCurrent().getLevel();
    }

    /** The text of the default name; null when there is no name. */
    public static String getDefaultName(AbstractNDA<?> object) {
        YName name = object.getDefaultName();
        return name == null ? null : name.getText();
    }

    /** The text of the first name of the type; null when there is none. */
    public static String getNameByType(AbstractNDA<?> object, String type) {
        return object.getNames().stream().filter(n -> Objects.equals(type, n.getType())).map(YName::getText)
                .findFirst().orElse(null);
    }

    /** The element's first language, Undetermined when it states none. */
    public static YLanguage getDefaultLanguage(YElement element) {
        return element.getLanguages().isEmpty() ? YLanguage.Undetermined : element.getLanguages().get(0);
    }

    /** The first canonical name; null when there is none. */
    public static YName fetchDefaultName(YElement element) {
        return element.getNames().stream().filter(n -> YName.CANONICAL.equals(n.getType())).findFirst().orElse(null);
    }

    /** The first canonical name in the language; null when there is none. */
    public static YName fetchDefaultName(YElement element, YLanguage language) {
        return element.getNames().stream().filter(n -> YName.CANONICAL.equals(n.getType()) && n.getLanguage() == language)
                .findFirst().orElse(null);
    }
}

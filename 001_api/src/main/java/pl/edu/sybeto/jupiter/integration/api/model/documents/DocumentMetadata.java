/*
 * Derives basic metadata from a YElement and also keeps the element. The id comes from the element
 * id, the type from its level, and the parent from the default structure. The name is a chosen
 * YName turned into plain text. All derived values are fixed at construction.
 */
package pl.edu.sybeto.jupiter.integration.api.model.documents;

import org.jsoup.parser.ParseSettings;
import org.jsoup.parser.Parser;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

public class DocumentMetadata extends DocumentBasicMetadata {

    private YElement yElement;

    protected DocumentMetadata(YElement yElement, String dataset) {
        // The helpers are static because they must run before the super constructor can be called.
        super(getIdentifier(yElement), getName(yElement), getType(yElement), getParent(yElement), dataset);
        this.yElement = yElement;
    }

    public static String getParent(YElement element) {
        YStructure structure = YModelUtils.getDefaultStructure(element);
        YAncestor directParent = structure.getParent();
        // Null when the default structure has no direct parent.
        return directParent != null ? directParent.getIdentity() : null;
    }

    private static String getName(YElement element) {
        YName name = null;
        // One name is used as is. Otherwise the default name in the element's default language is
        // tried, then the default name in any language, then getDefaultName().
        if (element.getNames().size() == 1) {
            name = element.getOneName();
        } else {
            name = YModelUtils.fetchDefaultName(element, YModelUtils.getDefaultLanguage(element));
            if (name == null) {
                name = YModelUtils.fetchDefaultName(element);
                name = name == null ? element.getDefaultName() : name;
            }
        }
        String processedName = pl.edu.sybeto.jupiter.rest.model.util.YModelUtils.yRichTextToIndexString(name.getRichText());
        // Parsing the index string as HTML with case preserved and taking text() strips tags and
        // decodes entities, so "a &amp; <i>b</i>" becomes "a & b".
        Parser parser = Parser.htmlParser().settings(ParseSettings.preserveCase);
        return parser.parseInput(processedName, "").text();
    }

    private static String getIdentifier(YElement element) {
        return element.getId();
    }

    public static DocumentType getType(YElement element) {
        String level = YModelUtils.getType(element);
        // An unknown level makes fromlevel throw NoSuchElementException, so construction fails.
        return DocumentType.fromlevel(level);
    }

    public YElement getyElement() {
        return yElement;
    }

    /**
     * Replaces only the element; the identifier, name, type and parent keep their values from
     * construction.
     */
    public void setyElement(YElement yElement) {
        this.yElement = yElement;
    }
}

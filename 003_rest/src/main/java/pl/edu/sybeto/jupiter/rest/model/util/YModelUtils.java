/*
 * Converts between YRichText and plain strings. buildRichText wraps trimmed strings as leaves of
 * one "html" node in the XHTML namespace. yRichTextToString reads back the parts of the first
 * non-empty "html" node, or otherwise renders the whole text as an XML fragment.
 * yRichTextToIndexString builds on that, unescaping HTML entities unless the text is a lone XHTML
 * html node, and then trims the result.
 */
package pl.edu.sybeto.jupiter.rest.model.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

import pl.edu.sybeto.model.bwmeta.utils.YRTHelper;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

public class YModelUtils {
    public static final String HTML_TAG = "html";
    public static final String XHTML_NAMESPACE = "http://www.w3.org/1999/xhtml";

    public static String yRichTextToIndexString(YRichText sourceText) {
        String source = yRichTextToString(sourceText);
        // A single XHTML html node yields the text of its parts as is. Anything else comes from the
        // XML fragment, so its entities are unescaped.
        if (!isHtmlText(sourceText)) {
            source = StringEscapeUtils.unescapeHtml4(source);
        }
        return StringUtils.trim(source);
    }

    public static YRichText buildRichText(String... contents) {
        return buildRichText(Arrays.asList(contents));
    }

    /**
     * Every content becomes one leaf under a single node, so the result always has exactly one
     * top-level part.
     */
    public static YRichText buildRichText(Collection<String> contents) {
        YRichText.Node part = new YRichText.Node();
        part.setTag(HTML_TAG);
        part.setNS(XHTML_NAMESPACE);
        for (String content : contents) {
            part.getParts().add(new YRichText.Leaf(StringUtils.trim(content)));
        }
        return new YRichText(Arrays.asList(part));
    }

    private static boolean isHtmlText(YRichText richText) {
        if (richText != null &&
                !richText.isEmpty() &&
                richText.toParts().size() <= 1) {
            YRichText.Part part = richText.toParts().get(0);
            if (!(part instanceof YRichText.Node)) {
                return false;
            }

            YRichText.Node node = (YRichText.Node) part;
            // An html node in any other namespace fails here, so its string is entity-unescaped.
            return HTML_TAG.equals(node.getTag()) &&
                    XHTML_NAMESPACE.equals(node.getNS());
        }
        return false;
    }

    public static String yRichTextToString(final YRichText text) {
        // A null part list is handled like an empty one, which leads straight to the XML fragment
        // fallback.
        Iterable<YRichText.Part> parts = text.toParts() != null ? text.toParts() : new ArrayList<>();
        for (YRichText.Part part : parts) {
            if (part instanceof YRichText.Node) {
                YRichText.Node node = (YRichText.Node) part;
                // An html node with no parts is skipped, and the search moves on to later parts.
                if (HTML_TAG.equals(node.getTag()) && !node.getParts().isEmpty()) {
                    // The parts of the first "html" node, parted by a space as buildRichText trims
                    // each content. The namespace is not checked here.
                    StringJoiner htmlText = new StringJoiner(" ");
                    for (YRichText.Part htmlPart : node.getParts()) {
                        htmlText.add(htmlPart.toPlainText());
                    }
                    return htmlText.toString();
                }
            }
        }
        return YRTHelper.toXmlFragmentWithoutNamespacesWithSpaces(text);
    }
}

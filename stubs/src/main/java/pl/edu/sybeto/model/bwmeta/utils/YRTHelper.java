// Stand-in for the library platform's YRTHelper (outside code, not served anywhere):
// renders a rich text as an XML fragment.
package pl.edu.sybeto.model.bwmeta.utils;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.text.StringEscapeUtils;

import pl.edu.sybeto.model.bwmeta.y.YRichText;

public final class YRTHelper {

    private YRTHelper() {
    }

    /**
     * The parts as XML: leaves escaped, nodes as elements of their tag with no namespace; parts
     * side by side are parted by a space, so that words of neighbouring parts do not run together.
     */
    public static String toXmlFragmentWithoutNamespacesWithSpaces(YRichText text) {
        return text == null || text.toParts() == null ? "" : toXml(text.toParts());
    }

    private static String toXml(List<YRichText.Part> parts) {
        return parts.stream().map(YRTHelper::toXml).collect(Collectors.joining(" "));
    }

    private static String toXml(YRichText.Part part) {
        if (part instanceof YRichText.Node) {
            YRichText.Node node = (YRichText.Node) part;
            return "<" + node.getTag() + ">" + toXml(node.getParts()) + "</" + node.getTag() + ">";
        }
        return StringEscapeUtils.escapeXml10(part.toPlainText());
    }
}

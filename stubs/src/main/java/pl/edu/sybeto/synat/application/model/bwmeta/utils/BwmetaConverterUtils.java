// Stand-in for the library platform's BwmetaConverterUtils (outside code, not served anywhere).
package pl.edu.sybeto.synat.application.model.bwmeta.utils;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;

public final class BwmetaConverterUtils {

    private BwmetaConverterUtils() {
    }

    /** The first element of a BWMeta XML document; null when it holds none. */
    public static YElement bwmetaToYElement(String xml) {
        List<YExportable> objects = BwmetaXml.read(xml, "bwmeta");
        return (YElement) objects.stream().filter(o -> o instanceof YElement).findFirst().orElse(null);
    }
}

// Stand-in for the library platform's BWMetaDeserializerImpl (outside code, not served anywhere):
// reads the Y model objects of a BWMeta XML document.
package pl.edu.sybeto.synat.application.model.bwmeta.utils;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YExportable;

public class BWMetaDeserializerImpl {

    /** The objects of the document; source names it in errors. */
    public List<YExportable> parse(String xml, String source) {
        return BwmetaXml.read(xml, source);
    }
}

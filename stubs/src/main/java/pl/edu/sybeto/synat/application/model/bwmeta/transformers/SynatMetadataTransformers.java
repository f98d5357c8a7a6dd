// Stand-in for the library platform's SynatMetadataTransformers (outside code, not served anywhere):
// the factory of metadata writers; it writes Y model objects as BWMeta 2.2 XML.
package pl.edu.sybeto.synat.application.model.bwmeta.transformers;

import java.util.Collections;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.bwmeta.CommonBwmetaTransformerConstants;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BwmetaXml;

public enum SynatMetadataTransformers {
    BTF;

    /** The writer from the model to the format; only Y to BWMeta 2.2 is known. */
    public <T> MetadataWriter<T> getWriter(String model, String format) {
        if (!BwmetaTransformerConstants.Y.equals(model) || !CommonBwmetaTransformerConstants.BWMETA_2_2.equals(format)) {
            throw new IllegalArgumentException("No writer from " + model + " to " + format);
        }
        return (object, hints) -> BwmetaXml.write(Collections.singletonList((YExportable) object));
    }
}

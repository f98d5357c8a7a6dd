// Stand-in for the library platform's BwmetaTransformerConstants (outside code, not served
// anywhere): the metadata models BWMeta is read into and written from.
package pl.edu.sybeto.model.transformers.bwmeta.y;

public final class BwmetaTransformerConstants {

    public static final String Y = "Y";

    private BwmetaTransformerConstants() {
    }
}

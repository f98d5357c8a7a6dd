// Stand-in for the library platform's CommonBwmetaTransformerConstants (outside code, not served
// anywhere): the BWMeta formats.
package pl.edu.sybeto.model.transformers.bwmeta;

public final class CommonBwmetaTransformerConstants {

    public static final String BWMETA_2_2 = "BWMETA-2.2";

    private CommonBwmetaTransformerConstants() {
    }
}

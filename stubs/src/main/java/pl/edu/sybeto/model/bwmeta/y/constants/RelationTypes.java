// Stand-in for the library platform's RelationTypes (outside code, not served anywhere):
// the types a relation between elements may have.
package pl.edu.sybeto.model.bwmeta.y.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class RelationTypes {

    public static final RelationTypes relationTypes = new RelationTypes("reference-to", "is-part-of", "has-part",
            "is-translation-of", "has-translation", "is-version-of", "has-version", "is-continued-by", "continues");

    private final List<String> constants;

    private RelationTypes(String... constants) {
        this.constants = Collections.unmodifiableList(Arrays.asList(constants));
    }

    public List<String> getConstants() {
        return constants;
    }
}

// Stand-in for the library platform's DateTypes (outside code, not served anywhere):
// the types a date may have.
package pl.edu.sybeto.model.bwmeta.y.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DateTypes {

    public static final DateTypes DATE_TYPES = new DateTypes("published", "issued", "created", "received",
            "revised", "accepted", "available", "updated");

    private final List<String> constants;

    private DateTypes(String... constants) {
        this.constants = Collections.unmodifiableList(Arrays.asList(constants));
    }

    public List<String> getConstants() {
        return constants;
    }
}

// Stand-in for the library platform's ResultsFormat (outside code, not served anywhere):
// the fields that the results of a search carry.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.format;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ResultsFormat {

    private final List<FieldRequest> fields;

    public ResultsFormat(FieldRequest... fields) {
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public List<FieldRequest> getFields() {
        return fields;
    }
}

// Stand-in for the library platform's FulltextSearchResult (outside code, not served anywhere):
// one document found, with the fields the search asked for.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FulltextSearchResult {

    private final Map<String, ResultField> fields = new LinkedHashMap<>();

    public FulltextSearchResult(List<ResultField> fields) {
        fields.forEach(f -> this.fields.put(f.getName(), f));
    }

    /** The field; null when the document has no value of it or the search did not ask for it. */
    public ResultField getField(String name) {
        return fields.get(name);
    }
}

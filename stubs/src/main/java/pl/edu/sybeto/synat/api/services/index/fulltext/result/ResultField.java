// Stand-in for the library platform's ResultField (outside code, not served anywhere):
// a field of a search result with its values.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

public class ResultField {

    private final String name;
    private final String[] values;

    public ResultField(String name, String[] values) {
        this.name = name;
        this.values = values.clone();
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values.clone();
    }
}

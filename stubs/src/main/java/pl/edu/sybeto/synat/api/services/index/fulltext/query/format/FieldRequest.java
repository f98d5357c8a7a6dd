// Stand-in for the library platform's FieldRequest (outside code, not served anywhere):
// a field that the results of a search are to carry.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.format;

public class FieldRequest {

    private final String name;

    public FieldRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

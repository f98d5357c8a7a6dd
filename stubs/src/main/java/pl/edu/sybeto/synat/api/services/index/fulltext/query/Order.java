// Stand-in for the library platform's Order (outside code, not served anywhere):
// the field that a search's results are sorted by, ascending.
package pl.edu.sybeto.synat.api.services.index.fulltext.query;

public class Order {

    private final String field;

    public Order(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}

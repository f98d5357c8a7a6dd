// Stand-in for the library platform's CountableResult (outside code, not served anywhere):
// one page of results of a search.
package pl.edu.sybeto.synat.common;

import java.util.ArrayList;
import java.util.List;

public class CountableResult<T> {

    private final List<T> items;

    public CountableResult(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public List<T> getItems() {
        return items;
    }
}

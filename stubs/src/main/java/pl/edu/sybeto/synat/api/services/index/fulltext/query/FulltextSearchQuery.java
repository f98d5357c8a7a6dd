// Stand-in for the library platform's FulltextSearchQuery (outside code, not served anywhere):
// a search of the fulltext index: criteria, the fields of the results, the order, and a page
// given by its first result and size, or by a cursor mark ("*" at the start).
package pl.edu.sybeto.synat.api.services.index.fulltext.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.ResultsFormat;

public class FulltextSearchQuery {

    public static final String CURSOR_START = "*";

    private int first;
    private int size;
    private final ResultsFormat format;
    private final Order order;
    private final List<SearchCriterion> criteria;
    private boolean useCursor;
    private String cursorMark = CURSOR_START;

    public FulltextSearchQuery(int first, int size, ResultsFormat format, Order order, SearchCriterion... criteria) {
        this.first = first;
        this.size = size;
        this.format = format;
        this.order = order;
        this.criteria = Collections.unmodifiableList(Arrays.asList(criteria));
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ResultsFormat getFormat() {
        return format;
    }

    public Order getOrder() {
        return order;
    }

    public List<SearchCriterion> getCriteria() {
        return criteria;
    }

    /** Criteria that only filter; the stand-in's queries have none. */
    public List<SearchCriterion> getFilterQueryCriteria() {
        return Collections.emptyList();
    }

    /** Queries joined to this one; the stand-in's queries have none. */
    public List<FulltextSearchQuery> getSubqueries() {
        return Collections.emptyList();
    }

    public boolean isUseCursor() {
        return useCursor;
    }

    /** With a cursor, a page starts after the cursor mark, and the first result is not used. */
    public void setUseCursor(boolean useCursor) {
        this.useCursor = useCursor;
    }

    public String getCursorMark() {
        return cursorMark;
    }

    public void setCursorMark(String cursorMark) {
        this.cursorMark = cursorMark;
    }
}

// Stand-in for the library platform's FulltextSearchResults (outside code, not served anywhere):
// one page of a search: its documents, where it starts, the page size asked for (count), the
// number of all documents found (size), and the cursor mark after it.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.util.List;

public class FulltextSearchResults {

    private final List<FulltextSearchResult> results;
    private final int first;
    private final int count;
    private final int size;
    private final String cursorMark;

    public FulltextSearchResults(List<FulltextSearchResult> results, int first, int count, int size, String cursorMark) {
        this.results = results;
        this.first = first;
        this.count = count;
        this.size = size;
        this.cursorMark = cursorMark;
    }

    public List<FulltextSearchResult> getResults() {
        return results;
    }

    /** The position of the page's first document among all found. */
    public int getFirst() {
        return first;
    }

    /** The page size the search asked for. */
    public int getCount() {
        return count;
    }

    /** The number of all documents found. */
    public int getSize() {
        return size;
    }

    /** Where the next page starts; the search's own mark when this page is empty. */
    public String getCursorMark() {
        return cursorMark;
    }
}

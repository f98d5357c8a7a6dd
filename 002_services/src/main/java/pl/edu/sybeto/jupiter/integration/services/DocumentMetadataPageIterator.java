/*
 * Pages through full-text search results by cursor: the constructor runs the first search and
 * keeps its results, and each next() turns the held results into a page, copies their cursor mark
 * into the query and searches again, so the following result set is always fetched one step ahead.
 * hasNext() ends iteration once the latest results carry the same cursor mark as the query that
 * produced them. The query object is changed in place on every next() call.
 */
package pl.edu.sybeto.jupiter.integration.services;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.services.index.handler.SearchHandler;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;

/**
 * Iterate through full results page
 * 
 *
 */
public class DocumentMetadataPageIterator implements Iterator<Page<DocumentBasicMetadata>>{

    private final FulltextSearchQuery query;

    private final SearchHandler<DocumentBasicMetadata> searchHandler;
    
    private final FulltextIndexService index;
    
    private FulltextSearchResults currentResults;

    public DocumentMetadataPageIterator(FulltextSearchQuery query, SearchHandler<DocumentBasicMetadata> searchHandler, FulltextIndexService index) {
        this.query = query;
        this.searchHandler = searchHandler;
        this.index = index;
        // The first search runs here, not in hasNext(), so hasNext() always has results to compare
        // against the query's cursor mark.
        currentResults = index.performSearch(query);        
    }

    /*
     * There is a next page while the cursor mark of the latest results differs from the query's one.
     */
    @Override
    public boolean hasNext() {
        // Null results also end iteration.
        if(currentResults != null && !StringUtils.equals(query.getCursorMark(), currentResults.getCursorMark())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Page<DocumentBasicMetadata> next() {
        Page<DocumentBasicMetadata> data = searchHandler.transform(currentResults);
        // The mark is copied before searching so the next search continues after this page; when
        // nothing follows, the returned mark equals the one just set and hasNext() turns false.
        query.setCursorMark(currentResults.getCursorMark());
        currentResults = index.performSearch(query);
        return data;
    }

}

package pl.edu.sybeto.jupiter.integration.services.index.handler;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.FieldRequest;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.ResultsFormat;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;

/**
 * The component that extracts the journal ids from index query result
 */
@Component("journalIdSearchHandler")
public class JournalIdSearchHandler implements SearchHandler<String> {

    @Override
    public ResultsFormat getFormat() {
        // Only the field read in map is requested.
        return new ResultsFormat(new FieldRequest("ancestorId___bwmeta1.level.hierarchy_Journal_Journal"));
    }

    @Override
    public Page<String> transform(FulltextSearchResults results) {
        // The page index is first divided by count, with count also used as the page size. For
        // example, first=30 and count=10 give page 3 of size 10. A count of 0 gives page 0 with an
        // unbounded page size, as in DocumentSearchResultTransformer, instead of a division by zero.
        PageRequest request = results.getCount() == 0 ? PageRequest.of(0, Integer.MAX_VALUE)
                : PageRequest.of(results.getFirst() / results.getCount(), results.getCount());
        Page<FulltextSearchResult> resultPage = new PageImpl<FulltextSearchResult>(results.getResults(), request,
                results.getSize());
        return resultPage.map(r -> map(r));
    }

    private String map(FulltextSearchResult result) {
        // Only the first ancestor value is returned. A result without this field throws here.
        return result.getField("ancestorId___bwmeta1.level.hierarchy_Journal_Journal").getValues()[0];
    }

}

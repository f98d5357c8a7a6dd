package pl.edu.sybeto.jupiter.integration.services.index.handler;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.ResultsFormat;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;

/**
 * Implementations pair a format with a transform. transform may read only the fields that
 * getFormat requests.
 */
public interface SearchHandler<T> {

    /**
     * Method for transforming search results. The transformation depends on implementation and return
     * type
     * 
     * @param results fulltext search results
     */
    Page<T> transform(FulltextSearchResults results);

    /**
     * Defines the format of data for transformation. The format depends on a query having fields
     * requested.
     */
    ResultsFormat getFormat();

}

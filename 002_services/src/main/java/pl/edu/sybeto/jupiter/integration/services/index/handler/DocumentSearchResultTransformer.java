/*
 * Turns a page of fulltext index hits into a Spring Data page of document metadata. getFormat
 * names the fields the index must return, and map reads them back from each hit: id and level are
 * required, while name, parentId and dataset fall back to defaults when absent or empty. transform
 * rebuilds paging from the result window and wraps the mapped hits.
 */
package pl.edu.sybeto.jupiter.integration.services.index.handler;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.services.model.IntegrationDocumentBasicMetadata;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.FieldRequest;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.ResultsFormat;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.ResultField;
import pl.edu.sybeto.synat.logic.index.IndexSchemaFactoryUtils;

/**
 * A component that transforms the result of the fulltext query into a structure used for document
 * searches.
 */
@Component("documentSearchHandler")
public class DocumentSearchResultTransformer implements SearchHandler<DocumentBasicMetadata> {

    private final String INDEX_FIELD_NAME = IndexSchemaFactoryUtils.getSortField("name");

    @Override
    public Page<DocumentBasicMetadata> transform(FulltextSearchResults results) {
        int pageNo;
        int pageSize;
        if (results.getCount() == 0) {
            pageNo = 0;
            // a count of 0 would otherwise cause a division by zero
            pageSize = Integer.MAX_VALUE;
        } else {
            pageSize = results.getCount();
            // count is both page size and divisor: first=20 and count=10 give page 2 of size 10,
            // and first=25 also rounds down to page 2.
            pageNo = results.getFirst() / results.getCount();
        }
        PageRequest request = PageRequest.of(pageNo, pageSize);
        // getSize is given to PageImpl as the total number of elements across all pages.
        Page<FulltextSearchResult> resultPage = new PageImpl<FulltextSearchResult>(results.getResults(), request,
                results.getSize());
        return resultPage.map(r -> map(r));
    }

    private DocumentBasicMetadata map(FulltextSearchResult result) {
        // id and level are read without a null or length check, so each hit must carry at least
        // one value for both.
        String id = result.getField("id").getValues()[0];
        // A missing name yields an empty string, unlike parentId and dataset, which yield null.
        String name = fetchValue(result, INDEX_FIELD_NAME, "");
        String level = result.getField("level").getValues()[0];
        String parentId = fetchValue(result, "parentId", null);
        String dataset = fetchValue(result, "dataset", null);
        return new IntegrationDocumentBasicMetadata(id, name, DocumentType.fromlevel(level), parentId, dataset);
    }

    private String fetchValue(FulltextSearchResult result, String fieldname, String defaultValue) {
        ResultField resultField = result.getField(fieldname);
        return (resultField == null || resultField.getValues().length == 0) ? defaultValue
                : resultField.getValues()[0];
    }

    @Override
    public ResultsFormat getFormat() {
        return new ResultsFormat(new FieldRequest("id"),
                new FieldRequest(INDEX_FIELD_NAME), new FieldRequest("dataset"),
                new FieldRequest("parentId"), new FieldRequest("level"),
                new FieldRequest("ancestorId___bwmeta1.level.hierarchy_Journal_Journal"));
    }
}

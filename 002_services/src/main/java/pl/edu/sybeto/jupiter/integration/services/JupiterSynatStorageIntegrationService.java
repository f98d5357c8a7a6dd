/*
 * Reads documents back from the store and the full-text index. findDocuments builds search
 * criteria from the integration query, runs one name-sorted search and turns the results into a
 * page; findDocumentsWithCursor builds a cursor query and hands it to
 * DocumentMetadataPageIterator. findDocumentById loads a record, parses its metadata from the
 * first preferred part that reads and parses (or from the "m" attribute) and lists attachments
 * reached by remote source URL. findPartData returns one part's bytes, matched by exact path or by
 * its remoteSourceUrl tag.
 */
package pl.edu.sybeto.jupiter.integration.services;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationAttachemntData;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.integration.api.util.TransactionalCache;
import pl.edu.sybeto.jupiter.integration.api.util.YContentUtils;
import pl.edu.sybeto.jupiter.integration.services.index.criterions.CriterionListBuilder;
import pl.edu.sybeto.jupiter.integration.services.index.handler.SearchHandler;
import pl.edu.sybeto.jupiter.integration.services.model.IntegrationDocument;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.Order;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.model.AbstractRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.BinaryRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.TextRecordPart;
import pl.edu.sybeto.synat.application.commons.TagUtils;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BwmetaConverterUtils;
import pl.edu.sybeto.synat.common.exception.GeneralServiceException;
import pl.edu.sybeto.synat.logic.index.IndexSchemaFactoryUtils;

/**
 * Synat store service implementation.
 */
@Service
public class JupiterSynatStorageIntegrationService implements JupiterStorageIntegrationService {

    private static final Logger              LOGGER                 = LoggerFactory.getLogger(JupiterSynatStorageIntegrationService.class);

    /**
     * Order matters: fetchSourceElement tries these paths in list order and uses the first that
     * yields an element.
     */
    private static List<String>              PREFERRED_METADATA_PATHS = Lists.newArrayList("catalog/BWMETA2", "catalog/BWMETA1", "catalog/source",
                                                                        "metadata/bwmeta-2.2.0", "metadata/bwmeta-2.1.0", "metadata/bwmeta-2.0.0", "metadata/bwmeta-1.2.0", "metadata/bwmeta-1.0.5", "metadata/BWmeta-2.1.0");

    /**
     * Page size used when the query gives none.
     */
    private static final int                 RESULT_COUNT           = 10000;

    /**
     * Tag name under which a part records its remote source; attachment paths fall back to
     * matching its value.
     */
    private static final String            TAG_REMOTE_SOURCE_URL  = "remoteSourceUrl";

    @Resource(name = "synatStore")
    private StatelessStore               store;

    @Resource(name = "synatIndex")
    private FulltextIndexService         index;

    @Resource(name = "documentSearchHandler")
    private SearchHandler<DocumentBasicMetadata> searchHandler;

    @Autowired
    private CriterionListBuilder criterionBuilder;


    @Override
    public Page<DocumentBasicMetadata> findDocuments(IntegrationDocumentQuery integrationQuery) {
        List<SearchCriterion> criterias = criterionBuilder.build(integrationQuery);

        Order order = new Order(IndexSchemaFactoryUtils.getSortField("name"));

        // The 0 and RESULT_COUNT given here stay for a query without a page size (the services' own
        // look-ups by id); a paged query replaces them by its page values below.
        FulltextSearchQuery query = new FulltextSearchQuery(0, RESULT_COUNT, searchHandler.getFormat(),order,  criterias.toArray(new SearchCriterion[criterias.size()]));
        if (integrationQuery.getPageSize() != null) {
            // Page numbers are zero-based: page size 20 and page 3 start at result 60.
            query.setFirst(integrationQuery.getPageSize() * integrationQuery.getPageNo());
            query.setSize(integrationQuery.getPageSize());
        }
        // With no criteria, filters or subqueries at all, an empty page is returned and the index
        // is not queried.
        if (query.getFilterQueryCriteria().size() == 0 && query.getCriteria().size() == 0 && query.getSubqueries().size() == 0){
                LOGGER.info("Empty Search query");
                return new PageImpl<DocumentBasicMetadata>(Collections.<DocumentBasicMetadata>emptyList());
        }

        FulltextSearchResults results = index.performSearch(query);
        return searchHandler.transform(results);
    }

    @Override
    public Iterator<Page<DocumentBasicMetadata>> findDocumentsWithCursor(IntegrationDocumentQuery integrationQuery) {
        List<SearchCriterion> criterias = criterionBuilder.build(integrationQuery);

        // Sorted by id rather than by name as in findDocuments.
        Order order = new Order("__ID__");

        FulltextSearchQuery query = new FulltextSearchQuery(0, RESULT_COUNT, searchHandler.getFormat(), order, criterias.toArray(new SearchCriterion[criterias.size()]));
        // Here the page number goes straight into first, with no multiplication by page size as in
        // findDocuments, and the page size is set even when null. There is no empty-query check
        // before the iterator runs its first search.
        query.setFirst(integrationQuery.getPageNo());
        query.setSize(integrationQuery.getPageSize());
        query.setUseCursor(true);

        return new DocumentMetadataPageIterator(query, searchHandler, index);
    }


    @Override
    @TransactionalCache(value="synatDocument")
    public Document<String> findDocumentById(String id) {
        Record record = store.fetchRecord(new RecordId(id));
        if (record == null) {
            return null;
        }
        String dataset = TagUtils.getTag("dataset", record.getTags());
        YElement yElement = fetchSourceElement(record);
        // So does a record whose metadata can't be read.
        if (yElement == null) {
            return null;
        }
        Map<String,String> attachments = buildAttachments(yElement, record.getParts());
        return new IntegrationDocument(yElement ,dataset ,attachments);
    }

    /**
     * Tries the exact part path first; only if that finds nothing are all parts scanned for a
     * remoteSourceUrl tag equal to the path. StringUtils.equals lets parts without that tag simply
     * not match. Returns null for a missing record or no match.
     */
    private AbstractRecordPart findRecordPart(String id, String attachmentPath) {
        Record record = store.fetchRecord(new RecordId(id));
        if (record == null) {
            return null;
        }
        AbstractRecordPart recordPart= record.getPart(attachmentPath);
        if(recordPart == null) {
            for(AbstractRecordPart part : record.getParts().values()) {
                String remoteSource = TagUtils.getTag(TAG_REMOTE_SOURCE_URL, part.getTags());
                if(StringUtils.equals(remoteSource,attachmentPath)) {
                    return part;
                }
            }
        }
        return recordPart;
    }

    @Override
    public IntegrationAttachemntData findPartData(String id, String attachmentPath) {
        try {
            AbstractRecordPart part = findRecordPart(id, attachmentPath);
            // A missing record or part gives null, not an exception.
            if (part == null) {
                return null;
            }

            // Name and mime are read from the contentName and mime tags that the process service
            // writes on each exported attachment.
            String name = TagUtils.getTag("contentName", part.getTags());
            String mime = TagUtils.getTag("mime", part.getTags());

            return new IntegrationAttachemntData(name, part.getLength(), mime, part.getTimestamp(), getBytesContent(part));
        } catch (IOException e) {
            // An unreadable part is logged and rethrown as GeneralServiceException, unlike a
            // missing one, which gives null.
            LOGGER.warn("Couldn't retrieve data from attachment: " + attachmentPath+" of record: " + id);
            throw new GeneralServiceException(e);
        }
    }


    /**
     * A path gets an entry only when no part has that exact name but some part's remoteSourceUrl
     * tag equals it; the entry maps the path to itself, and the scan stops at the first such part.
     * Paths found directly as part keys are not added.
     */
    private Map<String,String> buildAttachments(YElement yElement, Map<String, AbstractRecordPart> parts){
        Map<String,String> attachments= new HashMap<>();
        Set<String> attachmentPaths = YContentUtils.getAttachmentPaths(yElement.getContents());
        for(String attachmentPath : attachmentPaths) {
            AbstractRecordPart recordPart= parts.get(attachmentPath);
            if(recordPart == null) {
                for(AbstractRecordPart part : parts.values()) {
                    String remoteSource = TagUtils.getTag(TAG_REMOTE_SOURCE_URL, part.getTags());
                    //matching based on remote source url
                    if(StringUtils.equals(remoteSource, attachmentPath)) {
                        attachments.put(attachmentPath,attachmentPath);
                        break;
                    }
                }
            }
        }
        return attachments;
    }

    /**
     * Text parts are returned as stored; any other part is treated as binary, read fully and
     * decoded as UTF-8, and try-with-resources closes the stream.
     */
    private String getStringContent(AbstractRecordPart recordPart) throws IOException {
        if (recordPart instanceof TextRecordPart) {
            return ((TextRecordPart) recordPart).getTextContent();
        } else {
            try(InputStream inputStream = ((BinaryRecordPart) recordPart).getContentAsStream()){
                return IOUtils.toString(inputStream, Charsets.UTF_8);
            }
        }
    }

    /**
     * Binary parts are returned byte for byte, with no decoding.
     */
    private byte[] getBytesContent(AbstractRecordPart recordPart) throws IOException {
        if (recordPart instanceof TextRecordPart) {
            // UTF-8, as getStringContent decodes.
            return ((TextRecordPart) recordPart).getTextContent().getBytes(Charsets.UTF_8);
        } else {
            try(InputStream inputStream = ((BinaryRecordPart) recordPart).getContentAsStream()){
                return IOUtils.toByteArray(inputStream);
            }
        }
    }

    private YElement fetchSourceElement(Record record) {
        // A preferred part that cannot be read, or whose XML does not convert to an element, falls
        // through to the next path in the list.
        for (String preference : PREFERRED_METADATA_PATHS) {
            if (record.getParts().containsKey(preference)) {
                AbstractRecordPart part = record.getPart(preference);
                String data = partToBwmeta(part);
                if (data != null) {
                    YElement element = BwmetaConverterUtils.bwmetaToYElement(data);
                    if (element != null) {
                        return element;
                    }
                }
            }
        }
        //fallback to attribute m
        String metadataAttributeKey = "m";
        if(record.getAttributes().containsKey(metadataAttributeKey)) {
            // The attribute value is cast directly, so it must hold a YElement.
            return (YElement)record.getAttributes().get(metadataAttributeKey);
        }
        return null;
    }

    /**
     * A read failure is logged and gives null, so fetchSourceElement moves on to the next
     * preferred path instead of failing.
     */
    private String partToBwmeta(AbstractRecordPart recordPart) {
        String data = null;
        if (recordPart != null) {
            try {
                data = getStringContent(recordPart);
            } catch (IOException e) {
                LOGGER.warn("Couldn't read part: " + recordPart.getPath());
            }
        }
        return data;
    }

}

// Stand-in for the library platform's FulltextIndexService (outside code, not served anywhere):
// an in-memory index of the elements that store records hold (the record's first text part that
// reads as BWMeta), fed record by record (the process manager's indexing flow does it). A
// document's fields: "__ID__" and "id" (the record id), "dataset" (the record's tag), "name" (the
// element's names, split into words), getSortField("name") (the default name), "level", "parentId"
// and "ancestorId___<level>" (from the default structure, and up the chain of the parents' records
// that the store holds). A search finds the documents whose records the store still has.
package pl.edu.sybeto.synat.api.services.index.fulltext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.FieldRequest;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.ResultField;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.model.AbstractRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.RecordProjection;
import pl.edu.sybeto.synat.api.services.store.model.TextRecordPart;
import pl.edu.sybeto.synat.application.commons.TagUtils;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BwmetaConverterUtils;
import pl.edu.sybeto.synat.logic.index.IndexSchemaFactoryUtils;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

public class FulltextIndexService {

    public static final String ID_FIELD = "__ID__";
    private static final String ANCESTOR_ID_PREFIX = "ancestorId___";

    private final StatelessStore store;
    private final Map<String, Map<String, List<String>>> documents = new ConcurrentHashMap<>();

    public FulltextIndexService(StatelessStore store) {
        this.store = store;
    }

    /**
     * Indexes the record as the store holds it now; a record that the store no longer has, or
     * that holds no element, leaves the index. False in those cases.
     */
    public boolean index(RecordId id) {
        Record record = store.fetchRecord(id);
        YElement element = record == null ? null : readElement(record);
        if (element == null) {
            documents.remove(id.getUid());
            return false;
        }
        Map<String, List<String>> fields = fields(record, element);
        addAncestorsOfParents(fields, element);
        documents.put(id.getUid(), fields);
        return true;
    }

    /** An element may name its direct parent only: the ancestors above are the parents' own. */
    private void addAncestorsOfParents(Map<String, List<String>> fields, YElement element) {
        Set<String> seen = new HashSet<>();
        String parentId = parentId(element);
        while (parentId != null && seen.add(parentId)) {
            Record record = store.fetchRecord(new RecordId(parentId));
            YElement parent = record == null ? null : readElement(record);
            if (parent == null) {
                return;
            }
            String field = ANCESTOR_ID_PREFIX + YModelUtils.getType(parent);
            if (!fields.getOrDefault(field, Collections.emptyList()).contains(parentId)) {
                add(fields, field, parentId);
            }
            parentId = parentId(parent);
        }
    }

    private static String parentId(YElement element) {
        YStructure structure = YModelUtils.getDefaultStructure(element);
        YAncestor parent = structure == null ? null : structure.getParent();
        return parent == null ? null : parent.getIdentity();
    }

    public FulltextSearchResults performSearch(FulltextSearchQuery query) {
        List<SearchCriterion> criteria = new ArrayList<>(query.getCriteria());
        criteria.addAll(query.getFilterQueryCriteria());
        Comparator<Map<String, List<String>>> order = order(query.getOrder() == null ? ID_FIELD : query.getOrder().getField());
        List<Map<String, List<String>>> found = documents.values().stream()
                .filter(d -> store.fetchRecordWithProjection(new RecordId(first(d, ID_FIELD)), RecordProjection.ID_ONLY) != null)
                .filter(d -> SearchCriterion.matchesAll(criteria, d)).sorted(order).collect(Collectors.toList());

        List<Map<String, List<String>>> page;
        String cursorMark = query.getCursorMark();
        if (query.isUseCursor()) {
            Map<String, List<String>> after = FulltextSearchQuery.CURSOR_START.equals(cursorMark) ? null : fromMark(query);
            page = found.stream().filter(d -> after == null || order.compare(d, after) > 0).limit(Math.max(query.getSize(), 0))
                    .collect(Collectors.toList());
            if (!page.isEmpty()) {
                cursorMark = toMark(query, page.get(page.size() - 1));
            }
        } else {
            page = found.stream().skip(Math.max(query.getFirst(), 0)).limit(Math.max(query.getSize(), 0))
                    .collect(Collectors.toList());
        }
        List<FulltextSearchResult> results = page.stream().map(d -> result(d, query)).collect(Collectors.toList());
        return new FulltextSearchResults(results, query.getFirst(), query.getSize(), found.size(), cursorMark);
    }

    private static YElement readElement(Record record) {
        for (AbstractRecordPart part : record.getParts().values()) {
            if (part instanceof TextRecordPart) {
                try {
                    YElement element = BwmetaConverterUtils.bwmetaToYElement(((TextRecordPart) part).getTextContent());
                    if (element != null) {
                        return element;
                    }
                } catch (TransformationException e) {
                    // not BWMeta: the next part may be
                }
            }
        }
        return null;
    }

    private static Map<String, List<String>> fields(Record record, YElement element) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        String id = record.getId().getUid();
        add(fields, ID_FIELD, id);
        add(fields, "id", id);
        add(fields, "dataset", TagUtils.getTag("dataset", record.getTags()));
        element.getNames().stream().map(YName::getText).forEach(n -> add(fields, "name", n));
        add(fields, IndexSchemaFactoryUtils.getSortField("name"), YModelUtils.getDefaultName(element));
        add(fields, "level", YModelUtils.getType(element));
        YStructure structure = YModelUtils.getDefaultStructure(element);
        if (structure != null) {
            YAncestor parent = structure.getParent();
            add(fields, "parentId", parent == null ? null : parent.getIdentity());
            structure.getAncestors().forEach(a -> add(fields, ANCESTOR_ID_PREFIX + a.getLevel(), a.getIdentity()));
        }
        return fields;
    }

    private static void add(Map<String, List<String>> fields, String field, String value) {
        if (value != null) {
            fields.computeIfAbsent(field, f -> new ArrayList<>()).add(value);
        }
    }

    private static String first(Map<String, List<String>> document, String field) {
        List<String> values = document.getOrDefault(field, Collections.emptyList());
        return values.isEmpty() ? null : values.get(0);
    }

    /** By the field's first value ignoring case (documents without one last), then by id. */
    private static Comparator<Map<String, List<String>>> order(String field) {
        return Comparator.<Map<String, List<String>>, String>comparing(d -> first(d, field),
                Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder())))
                .thenComparing(d -> first(d, ID_FIELD));
    }

    /** The mark of a document: its sort value and id. */
    private static String toMark(FulltextSearchQuery query, Map<String, List<String>> document) {
        String sortValue = query.getOrder() == null ? null : first(document, query.getOrder().getField());
        String mark = (sortValue == null ? "" : "v" + sortValue) + "\u0000" + first(document, ID_FIELD);
        return Base64.getUrlEncoder().encodeToString(mark.getBytes(StandardCharsets.UTF_8));
    }

    /** A document standing where the query's cursor mark points. */
    private static Map<String, List<String>> fromMark(FulltextSearchQuery query) {
        String mark;
        try {
            mark = new String(Base64.getUrlDecoder().decode(query.getCursorMark()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Not a cursor mark: " + query.getCursorMark(), e);
        }
        int split = mark.indexOf('\u0000');
        if (split < 0) {
            throw new IllegalArgumentException("Not a cursor mark: " + query.getCursorMark());
        }
        Map<String, List<String>> document = new LinkedHashMap<>();
        if (split > 0 && query.getOrder() != null) {
            add(document, query.getOrder().getField(), mark.substring(1, split));
        }
        add(document, ID_FIELD, mark.substring(split + 1));
        return document;
    }

    private static FulltextSearchResult result(Map<String, List<String>> document, FulltextSearchQuery query) {
        List<String> names = query.getFormat() == null ? new ArrayList<>(document.keySet())
                : query.getFormat().getFields().stream().map(FieldRequest::getName).collect(Collectors.toList());
        return new FulltextSearchResult(names.stream().filter(Objects::nonNull).filter(document::containsKey)
                .map(n -> new ResultField(n, document.get(n).toArray(new String[0]))).collect(Collectors.toList()));
    }
}

/*
 * Runs the process and storage integration services against the platform beans. Before each test,
 * four documents are exported, converted and indexed in two datasets, and the tests then query,
 * read and remove them. The nested configuration scans only the integration services and their
 * criterion and result helpers, and imports the platform beans. The context is discarded after
 * each test, so every test starts from a fresh store and index.
 */
package pl.edu.sybeto.jupiter.integration.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.domain.Page;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationAttachemntData;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.integration.services.model.IntegrationDocument;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.process.ProcessManager;
import pl.edu.sybeto.synat.api.services.store.PartType;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.batch.impl.DefaultBatchBuilder;

/** Publishing documents to the platform and finding them there, through the integration services. */
@SpringJUnitConfig
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_EACH_TEST_METHOD)
class JupiterSynatIntegrationServicesTest {

    /**
     * A name pattern limits the scan to the services under test and the builders and transformer
     * they need, so no other component in the package is created.
     */
    @Configuration
    @ComponentScan(basePackageClasses = { JupiterSynatProcessIntegrationService.class }, useDefaultFilters = false,
            includeFilters = @ComponentScan.Filter(type = org.springframework.context.annotation.FilterType.REGEX,
                    pattern = ".*(JupiterSynat.*IntegrationService|CriterionBuilder|CriterionListBuilder|SearchResultTransformer)"))
    @Import(SynatPlatformConfiguration.class)
    static class Platform {
    }

    /**
     * Four bytes of attachment content; their count, 4, is what the attachment's total length is
     * checked against.
     */
    private static final byte[] PDF = { 37, 80, 68, 70 };

    @Autowired
    private JupiterSynatProcessIntegrationService processService;

    @Autowired
    private JupiterSynatStorageIntegrationService storageService;

    @Autowired
    private StatelessStore store;

    /**
     * The documents in publication order. Tests compare them with what was stored and take some of
     * them to remove.
     */
    private final List<IntegrationDocument<byte[]>> documents = new ArrayList<>();

    /**
     * Builds an element with one canonical name and one structure of the type's hierarchy and
     * level; every ancestor is given at journal level.
     */
    private static YElement element(String id, String name, DocumentType type, String... ancestorIds) {
        YStructure structure = new YStructure(type.getHierarchyName()).setCurrent(new YCurrent(type.getLevel()));
        for (String ancestorId : ancestorIds) {
            structure.addAncestor(new YAncestor(DocumentType.JOURNAL_JOURNAL.getLevel(), ancestorId));
        }
        return new YElement().setId(id).addName(new YName(name).setType("canonical")).addStructure(structure);
    }

    @BeforeEach
    void publish() {
        YElement article = element("a1", "On spectra of ions", DocumentType.JOURNAL_ARTICLE, "j1");
        // The file's location, att/a1.pdf, is the same key the attachment map uses two lines
        // below, which ties the bytes to this file.
        article.addContent(new YContentFile("f1", "full-text", "application/pdf", Arrays.asList("att/a1.pdf")).addName(new YName("a1.pdf")));
        // j1, a1 and a2 go to ds1, with both articles under j1; j2 goes alone to ds2.
        documents.add(new IntegrationDocument<>(element("j1", "Acta Physica", DocumentType.JOURNAL_JOURNAL), "ds1", Collections.emptyMap()));
        documents.add(new IntegrationDocument<>(article, "ds1", Collections.singletonMap("att/a1.pdf", PDF)));
        documents.add(new IntegrationDocument<>(element("a2", "Magnetic fields", DocumentType.JOURNAL_ARTICLE, "j1"), "ds1", Collections.emptyMap()));
        documents.add(new IntegrationDocument<>(element("j2", "Other", DocumentType.JOURNAL_JOURNAL), "ds2", Collections.emptyMap()));

        // The import id from export is converted under ds1, and the conversion's result is then
        // indexed. The fourth document repeats this with its own export under ds2.
        Long importId = processService.exportDocuments(documents.subList(0, 3).iterator());
        processService.executeIndexingProcess(processService.executeConversionProcess(importId, "ds1"));
        importId = processService.exportDocuments(documents.subList(3, 4).iterator());
        processService.executeIndexingProcess(processService.executeConversionProcess(importId, "ds2"));
    }

    /**
     * A query for page pageNo of pageSize documents, with no other criteria.
     */
    private static IntegrationDocumentQuery query(int pageNo, int pageSize) {
        IntegrationDocumentQuery query = new IntegrationDocumentQuery();
        query.setPageNo(pageNo);
        query.setPageSize(pageSize);
        return query;
    }

    private static List<String> ids(Page<DocumentBasicMetadata> page) {
        return page.getContent().stream().map(DocumentBasicMetadata::getIdentifier).collect(Collectors.toList());
    }

    @Test
    void publishedDocumentsAreFoundByTheQuerysCriteriaInPages() {
        // Page 1 of size 1 over the two ds1 articles holds the second by name, a1, while the total
        // still counts both.
        IntegrationDocumentQuery articles = query(1, 1);
        articles.setDataset("ds1");
        articles.setTypes(DocumentType.JOURNAL_ARTICLE);
        Page<DocumentBasicMetadata> page = storageService.findDocuments(articles);
        // sorted by name: "Magnetic fields" (a2), then "On spectra of ions" (a1)
        assertEquals(Arrays.asList("a1"), ids(page));
        assertEquals(2, page.getTotalElements());
        assertEquals(1, page.getNumber());
        DocumentBasicMetadata found = page.getContent().get(0);
        assertEquals(Arrays.asList("On spectra of ions", DocumentType.JOURNAL_ARTICLE, "j1", "ds1"),
                Arrays.asList(found.getName(), found.getType(), found.getParentId(), found.getDataset()));

        IntegrationDocumentQuery journal = query(0, 10);
        journal.setTopParentIds(Collections.singleton("j1"));
        // Top parent j1 takes the journal itself and both articles under it. The journal's name,
        // Acta Physica, puts it first in name order.
        assertEquals(Arrays.asList("j1", "a2", "a1"), ids(storageService.findDocuments(journal)));

        IntegrationDocumentQuery byName = query(0, 10);
        // A word from inside a name is enough to match it.
        byName.setName("spectra");
        assertEquals(Arrays.asList("a1"), ids(storageService.findDocuments(byName)));

        IntegrationDocumentQuery byIds = query(0, 10);
        byIds.setIds(Arrays.asList("j2", "a2"));
        // Results follow name order, not the order of the ids asked for: Magnetic fields (a2)
        // comes before Other (j2).
        assertEquals(Arrays.asList("a2", "j2"), ids(storageService.findDocuments(byIds)));

        IntegrationDocumentQuery none = query(0, 10);
        none.setDataset("ds3");
        // An unknown dataset gives an empty page rather than an error.
        assertEquals(0, storageService.findDocuments(none).getTotalElements());

        List<String> all = new ArrayList<>();
        // The cursor walks pages of three, so the four documents take two pages. The set and size
        // checks below require each document to come exactly once.
        Iterator<Page<DocumentBasicMetadata>> pages = storageService.findDocumentsWithCursor(query(0, 3));
        while (pages.hasNext()) {
            all.addAll(ids(pages.next()));
        }
        assertEquals(new HashSet<>(Arrays.asList("j1", "a1", "a2", "j2")), new HashSet<>(all));
        assertEquals(4, all.size());
    }

    @Test
    void publishedDocumentGivesItsElementDatasetAndAttachment() {
        Document<String> document = storageService.findDocumentById("a1");
        // The stored element equals the one sent, and the dataset is the one it was converted
        // under.
        assertEquals(documents.get(1).getyElement(), document.getyElement());
        assertEquals("ds1", document.getDataset());

        // A part is looked up by record id and by the location that served as the attachment key
        // at export.
        IntegrationAttachemntData data = storageService.findPartData("a1", "att/a1.pdf");
        assertArrayEquals(PDF, data.getData());
        // The file name matches the content file's name, the mime matches its format, and the
        // length is the byte count, 4.
        assertEquals(Arrays.asList("a1.pdf", "application/pdf", 4L), Arrays.asList(data.getFileName(), data.getMime(), data.getTotalLength()));
        // An unknown id gives null, not an exception.
        assertNull(storageService.findDocumentById("missing"));

        // a part or record that is not there, and a record without metadata, are not found
        assertNull(storageService.findPartData("a1", "att/none.pdf"));
        assertNull(storageService.findPartData("missing", "att/a1.pdf"));
        // Writes a record straight to the store, with a binary part but no metadata, bypassing the
        // services' export.
        DefaultBatchBuilder batch = new DefaultBatchBuilder(store);
        batch.addOrReplaceRecord(new RecordId("bare")).addOrUpdateBinaryPart(PartType.SOURCE, "att/bare.pdf", new ByteArrayInputStream(PDF));
        batch.execute();
        assertNull(storageService.findDocumentById("bare"));
    }

    @Test
    void removedDocumentsAreNoLongerFound() {
        // Only a2 is removed. The copy into a list of DocumentMetadata matches the iterator type
        // that removeDocuments takes.
        List<DocumentMetadata> removed = new ArrayList<>(documents.subList(2, 3));
        processService.removeDocuments(removed.iterator());

        assertNull(storageService.findDocumentById("a2"));
        IntegrationDocumentQuery articles = query(0, 10);
        articles.setDataset("ds1");
        // After removal, a2 is missing both from lookups by id and from queries, leaving j1 and a1
        // in ds1 in name order.
        assertEquals(Arrays.asList("j1", "a1"), ids(storageService.findDocuments(articles)));
    }
}

/*
 * A prototype Callable that reads journal articles and journals for one dataset or one document
 * from the storage integration service, page by page through a cursor. For each page it fetches
 * every document in full, collects the document's non-blank affiliations and its person
 * contributors with their resolved affiliations, and inserts both into the affiliation and author
 * fulltext services. Each instance is built around one event, so every import request gets its own
 * instance and query.
 */
package pl.edu.sybeto.jupiter.services.fulltext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentBasicMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.fulltext.AffiliationFulltextService;
import pl.edu.sybeto.jupiter.services.api.fulltext.AuthorFulltextService;
import pl.edu.sybeto.jupiter.services.api.model.fulltext.ContributorWithAffiliations;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
@Scope("prototype")
public class AsyncFulltextImport implements Callable<Void> {

    /**
     * Matches a whole string made only of whitespace, commas and periods, the empty string
     * included: " , ." matches, "Dept. of Physics" does not.
     */
    private static final Pattern EMPTY_PATTERN = Pattern.compile("[\\s,\\.]*");

    /**
     * Number of documents per cursor page, 100 unless configured.
     */
    @Value("${jupiter.fulltext.import.pageSize:100}")
    private Integer pageSize;

    @Autowired
    private JupiterStorageIntegrationService storageIntegrationService;

    @Autowired
    private AffiliationFulltextService affiliationFulltextService;

    @Autowired
    private AuthorFulltextService authorFulltextService;

    /**
     * Decides what is imported: a dataset event selects a whole dataset, any other event a single
     * document id.
     */
    private final InitializeFulltextEvent event;

    public AsyncFulltextImport(InitializeFulltextEvent event) {
        this.event = event;
    }

    private boolean notEmpty(YAffiliation input) {
        String affiliationText = input.getSimpleText();
        return !EMPTY_PATTERN.matcher(affiliationText).matches();
    }

    @Override
    public Void call() throws Exception {
        IntegrationDocumentQuery spec = new IntegrationDocumentQuery();
        // Any event that is not a dataset event has its identifier used as a document id.
        if (event instanceof InitializeFulltextDatasetEvent) {
            spec.setDataset(event.getIdentifier());
        } else {
            spec.setId(event.getIdentifier());
        }
        spec.setPageSize(pageSize);
        spec.setTypes(new DocumentType[] { DocumentType.JOURNAL_ARTICLE, DocumentType.JOURNAL_JOURNAL });
        Iterator<Page<DocumentBasicMetadata>> pageIterator = storageIntegrationService.findDocumentsWithCursor(spec);
        while (pageIterator.hasNext()) {
            Page<DocumentBasicMetadata> basicMetadataPage = pageIterator.next();
            List<DocumentBasicMetadata> basicMetadata = basicMetadataPage.getContent();
            // Skipping empty pages keeps the iterator call below from failing on an empty list.
            if (basicMetadata.isEmpty()) {
                continue;
            }
            // The whole page is inserted under the dataset of its first document.
            String dataset = basicMetadata.iterator().next().getDataset();
            // New collections for each page, so each insert call receives only that page's
            // records.
            Collection<YAffiliation> affiliations = new ArrayList<YAffiliation>();
            Collection<ContributorWithAffiliations> authorsWithAffiliationNames = new ArrayList<ContributorWithAffiliations>();
            Consumer<YElement> yElementConsumer = (final YElement yElement) -> {
                // Built per document, so an author's affiliation refs resolve only against
                // affiliations of the same document.
                Map<String, YAffiliation> affiliationNames = new HashMap<>();
                yElement.getAffiliations().stream()
                .filter(this::notEmpty)
                .forEach(aff -> {
                    affiliations.add(aff);
                    // If two affiliations in one document share an id, both go to the list but the
                    // later one wins in the map.
                    affiliationNames.put(aff.getId(), aff);
                });
                yElement.getContributors().stream()
                .filter(this::isPerson)
                .forEach(author -> {
                    // Refs to blank or unknown affiliations give null and are dropped; the set
                    // removes repeated refs.
                    Set<YAffiliation> authorAffiliationNames = author.getAffiliationRefs().stream()
                            .map(affiliationNames::get)
                            .filter(Objects::nonNull)
                            .collect(Collectors.toSet());
                    authorsWithAffiliationNames.add(new ContributorWithAffiliations(author, authorAffiliationNames));
                });
            };
            processAffiliationsAndAuthors(basicMetadata.stream().map(doc -> doc.getIdentifier()), yElementConsumer);
            // Both inserts run for every non-empty page, even when nothing was collected.
            affiliationFulltextService.insertAffiliation(dataset, affiliations);
            authorFulltextService.insertAuthors(dataset, authorsWithAffiliationNames);
        }
        return null;
    }

    private boolean isPerson(YContributor contributor) {
        return contributor.isPerson();
    }

    /**
     * Fetches each document by id one at a time and hands its YElement to the consumer, which
     * fills the caller's collections by side effect.
     */
    private void processAffiliationsAndAuthors(Stream<String> documentIds, Consumer<YElement> yElementConsumer) {
        Iterator<String> documentIdsIt = documentIds.iterator();
        while (documentIdsIt.hasNext()) {
            String documentId = documentIdsIt.next();
            Document<?> document = storageIntegrationService.findDocumentById(documentId);
            yElementConsumer.accept(document.getyElement());
        }
    }
}

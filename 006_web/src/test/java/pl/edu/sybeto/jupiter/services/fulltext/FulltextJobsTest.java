/*
 * Runs against the whole program with application events recorded. The three tests share state in
 * the database and the fulltext index, so their @Order values must stay as they are. The second
 * test finds a name that only the first test added, and the third queries what both left behind.
 * The asynchronous imports are waited for by polling through await, so a slow import shows up as
 * an empty result rather than a timeout.
 */
package pl.edu.sybeto.jupiter.services.fulltext;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.TestClient;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.fulltext.AffiliationFulltextService;
import pl.edu.sybeto.jupiter.services.api.fulltext.AuthorFulltextService;
import pl.edu.sybeto.jupiter.services.api.fulltext.InstitutionFulltextService;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.fulltext.ContributorWithAffiliations;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentStorageService;
import pl.edu.sybeto.jupiter.services.database.repositories.AffiliationRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.AuthorRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

/**
 * The fulltext of authors, affiliations and institutions, on the platform's sample that the test
 * settings load (src/test/resources/platform/fulltext-pl: a journal and its article by Jan Kowalski
 * of Uniwersytet Warszawski). In order: the database of the dataset is saved first, and the index
 * emptied and filled again as at start.
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@RecordApplicationEvents
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FulltextJobsTest {

    /**
     * The dataset of the sample that the test settings load; the database saved in the first test
     * uses this name, so the sample's authors are found under it.
     */
    private static final String DATASET = "fulltext-pl";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private FulltextInitialImporter importer;

    @Autowired
    private AuthorFulltextService authors;

    @Autowired
    private AffiliationFulltextService affiliations;

    @Autowired
    private InstitutionFulltextService institutions;

    @Autowired
    private AuthorRepository authorRows;

    @Autowired
    private AffiliationRepository affiliationRows;

    @Autowired
    private DocumentStorageService storage;

    @Autowired
    private HierarchyRepository hierarchies;

    @Autowired
    private JupiterUserGroupRepository groups;

    @Autowired
    private UserDetailsService users;

    @Autowired
    private ApplicationEvents events;

    @Test
    @Order(1)
    void savingADatabaseAndPublishingADocumentReindexThem() throws Exception {
        // Sent as a map, which TestClient.call leaves to the template to write as JSON; only a
        // String body is sent as plain text.
        Map<String, Object> database = Map.of("name", "Fulltext", "dataset", DATASET, "workflowType", "BASIC", "hierarchy", Map.of("id", 0));
        // Logs in the seeded administrator and trades the refresh token for an auth token.
        String token = TestClient.token(rest, "admin@example.com", "admin");
        assertThat(TestClient.call(rest, HttpMethod.POST, "/administration/database/save", token, database, Map.class).getStatusCode())
                .isEqualTo(HttpStatus.OK);
        // Kowalski comes from the platform sample: saving the database starts its import, which
        // finishes asynchronously, hence the polling.
        assertThat(await(() -> authors.findAuthors(DATASET, "Kowalski"))).hasSize(1);

        // a journal saved in the BASIC workflow is published at once
        TestClient.asAdmin(users, () -> {
            // Storage calls need an authenticated user, so they run as the administrator, and the
            // context is cleared afterwards.
            CurrentDocumentBean journal = storage.prepareDocument(DATASET, DocumentType.JOURNAL_JOURNAL);
            journal.getyElement().addName(new YName("Fizyka Polska").setType("canonical").setLanguage(YLanguage.Polish));
            journal.getyElement().getIds().add(new YId().setScheme("bwmeta1.id-class.ISSN").setValue("0000-0027"));
            journal.getyElement().getAffiliations().add(new YAffiliation().setId("aff1").setText(new YRichText("Politechnika Łódzka")));
            YContributor editor = new YContributor().setRole("editor").setPerson(true).addName(new YName("Nowak").setType("surname"));
            // The editor refers to affiliation aff1 by id, which ties Nowak to Politechnika
            // Łódzka.
            editor.getAffiliationRefs().add("aff1");
            journal.getyElement().getContributors().add(editor);
            journal.setDataset(DATASET);
            return storage.save(journal);
        });
        // The journal's affiliation shows up only once publishing has reindexed it, so this is
        // polled too.
        assertThat(await(() -> affiliations.findAffiliation(DATASET, "Politechnika Łódzka"))).hasSize(1);
    }

    @Test
    @Order(2)
    void anEmptyIndexIsFilledAtStartOnlyWhenInitializeIsOn() throws Exception {
        // Emptying both tables makes the index look empty, which is the case that the start-up
        // import handles.
        authorRows.deleteAll();
        affiliationRows.deleteAll();
        // AopTestUtils unwraps the proxy, so the private initialize field is set on the object
        // that afterSingletonsInstantiated actually reads.
        FulltextInitialImporter target = AopTestUtils.getUltimateTargetObject(importer);
        ReflectionTestUtils.setField(target, "initialize", false);
        // Calling the start-up hook directly reruns it without restarting the context.
        target.afterSingletonsInstantiated();
        assertThat(events.stream(InitializeFulltextEvent.class)).isEmpty();

        ReflectionTestUtils.setField(target, "initialize", true);
        target.afterSingletonsInstantiated();
        // The check uses contains rather than containsExactly, so events for other datasets do not
        // fail the test.
        assertThat(events.stream(InitializeFulltextDatasetEvent.class)).extracting(InitializeFulltextEvent::getIdentifier).contains(DATASET);
        // Nowak exists only in the journal the first test saved, so this assertion depends on that
        // test having run first.
        assertThat(await(() -> authors.findAuthors(DATASET, "Nowak"))).hasSize(1);
    }

    @Test
    @Order(3)
    void lookUpsFindPolishInflectedForms() {
        // Kowalskiego is the Polish genitive of Kowalski; the look-up must match the inflected
        // form and return the stored surname.
        List<ContributorWithAffiliations> found = authors.findAuthors(DATASET, "Kowalskiego");
        assertThat(found).extracting(author -> YModelUtils.getNameByType(author.getContributor(), "surname")).containsExactly("Kowalski");
        // The author comes back with its affiliation resolved to the text from the sample.
        assertThat(found.get(0).getAffiliations()).extracting(YAffiliation::getSimpleText).containsExactly("Uniwersytet Warszawski");
        // Politechniki Łódzkiej is the genitive of Politechnika Łódzka, looked up the same way.
        assertThat(affiliations.findAffiliation(DATASET, "Politechniki Łódzkiej")).extracting(YAffiliation::getSimpleText)
                .containsExactly("Politechnika Łódzka");
        // another database keeps an affiliation of the same name as its own
        TestClient.database(hierarchies, groups, "fulltext-en", null);
        // Exactly one hit under fulltext-en, so the fulltext-pl entry with the same text is not
        // returned for this dataset.
        affiliations.insertAffiliation("fulltext-en", List.of(new YAffiliation().setId("aff1").setText(new YRichText("Politechnika Łódzka"))));
        assertThat(affiliations.findAffiliation("fulltext-en", "Politechnika Łódzka")).hasSize(1);

        // The institution carries only a canonical name and an empty affiliation list; the look-up
        // below again uses the genitive form.
        YContributor academy = new YContributor().setRole("institution").addName(new YName("Polska Akademia Nauk").setType("canonical"));
        institutions.insertInstitutions(DATASET, List.of(new ContributorWithAffiliations(academy, List.of())));
        assertThat(institutions.findInstitutions(DATASET, "Polskiej Akademii Nauk"))
                .extracting(institution -> YModelUtils.getDefaultName(institution.getContributor())).containsExactly("Polska Akademia Nauk");
    }

    /** What the look-up finds once the asynchronous import has stored it (at most 10 s). */
    private static <T> List<T> await(Supplier<List<T>> lookUp) throws InterruptedException {
        // The first look-up runs at once, then up to 100 retries follow 100 ms apart, stopping at
        // the first non-empty result. A list that is still empty is returned as it is, so the
        // caller's assertion fails rather than this method.
        List<T> found = lookUp.get();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(100);
            found = lookUp.get();
        }
        return found;
    }
}

/*
 * Exercises document listing, moving and three workflows. Part of it runs through the HTTP
 * administration endpoints, and part calls the authorizing storage service with a security context
 * that runAs sets. Checks read the archive repository, whose entries sorted by id are taken as a
 * document's state history, as well as the current-copy repository, the platform integration
 * service and the DocumentChangedEvent instances recorded for the test. database() creates the
 * journal hierarchy and the database for a dataset once, and it sets the workflow on every call,
 * so the workflow in force is the one passed last. The security context is cleared after each
 * test.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static pl.edu.sybeto.jupiter.TestClient.login;
import static pl.edu.sybeto.jupiter.TestClient.token;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.TestClient;
import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.events.DocumentChangedEvent;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.InvalidDocumentStateException;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyElementEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.ArchiveDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.CurrentDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;

/**
 * The documents jobs as a client calls them, on the platform's sample that the test settings load
 * (src/test/resources/platform: dataset journals-pl holds a journal, two volumes and an issue of
 * volume 1), and the workflows a document saved through the storage service goes through (dataset
 * journals-en).
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@RecordApplicationEvents
@SuppressWarnings("unchecked")
class DocumentJobsTest {

    /**
     * Dataset of the platform sample that holds the journal, volumes and issue.
     */
    private static final String PL = "journals-pl";

    /**
     * Dataset that the storage-service tests save new journals in.
     */
    private static final String EN = "journals-en";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JupiterUserGroupRepository groups;

    @Autowired
    private HierarchyRepository hierarchies;

    /**
     * Archive entries, sorted by id, give each document's history of states and parents.
     */
    @Autowired
    private ArchiveDocumentRepository archives;

    /**
     * Holds a document's current copy. A lookup answers null once BASIC or ACCEPTANCE has
     * published the document.
     */
    @Autowired
    private CurrentDocumentRepository currents;

    /**
     * Authorizing storage: its calls run as whoever runAs last put into the security context.
     */
    @Autowired
    private AuthorizingDocumentStorageService storage;

    /**
     * Published documents are looked up here. A lookup answers null for a document that is not yet
     * published.
     */
    @Autowired
    private JupiterStorageIntegrationService platform;

    @Autowired
    private UserDetailsService users;

    /**
     * Expands a user's authorities into every role reachable from them, for runAs.
     */
    @Autowired
    private RoleHierarchy roleHierarchy;

    @Autowired
    private ApplicationEvents events;

    @AfterEach
    void logOut() {
        // Without this, a user set by runAs would stay in the thread's context for the next test.
        SecurityContextHolder.clearContext();
    }

    @Test
    void userDocumentsAreThoseUnderTheUsersTopLevelDocuments() {
        String admin = token(rest, "admin@example.com", "admin");
        // Saves a redactor in the PL database. The answer is the saved user as a map.
        Map<String, Object> user = post("/administration/users/save", admin, Map.of("username", "pl.redactor@example.com",
                "password", "secret", "role", "ROLE_DATABASE_REDACTOR", "group", Map.of("id", database(PL, WorkflowType.BASIC).getId(),
                        "groupType", "DATABASE")));
        // The answer map is mutable, unlike Map.of, so the documents list can be added before the
        // user is saved again.
        user.put("documents", List.of("sample-journal"));
        post("/administration/users/save", admin, user);
        // Assigning only the journal lists its whole subtree: both volumes and the issue.
        assertThat(ids(post("/administration/user/documents", admin, Map.of("userId", id(user), "pageNo", 0, "pageSize", 10))))
                .containsExactlyInAnyOrder("sample-journal", "sample-volume-1", "sample-volume-2", "sample-issue-1");

        // a journal the user makes is assigned to the user (AssignTopLevelDocumentToUserAction)
        long redactor = id(post("/administration/users/save", admin, Map.of("username", "en.redactor@example.com", "password",
                "secret", "role", "ROLE_DATABASE_REDACTOR", "group", Map.of("id", database(EN, WorkflowType.BASIC).getId(),
                        "groupType", "DATABASE"))));
        // Further storage calls run as the EN redactor.
        runAs("en.redactor@example.com");
        String journal = storage.save(newJournal("Redactor's journal")).getIdentifier();
        // Only the new journal is listed for that user, and none of the PL sample.
        assertThat(ids(post("/administration/user/documents", admin, Map.of("userId", redactor, "pageNo", 0, "pageSize", 10))))
                .containsExactly(journal);
        // saving the user with the journal keeps the user's password
        assertThat(login(rest, "en.redactor@example.com", "secret").getStatusCode()).isEqualTo(HttpStatus.OK);

        // Without a userId the listing is empty.
        assertThat(ids(post("/administration/user/documents", admin, Map.of("pageNo", 0, "pageSize", 10)))).isEmpty();
    }

    @Test
    void groupDocumentsAreTheDatabasesDatasetOrThePublishersDocuments() {
        String admin = token(rest, "admin@example.com", "admin");
        long database = database(PL, WorkflowType.BASIC).getId();
        // The publisher is given one volume, sample-volume-1.
        long publisher = id(post("/administration/publisher/save", admin, Map.of("name", "Group publisher", "documents",
                List.of("sample-volume-1"))));
        // A database lists every document of its dataset.
        assertThat(ids(post("/administration/user/group/documents", admin, Map.of("groupId", database, "pageNo", 0, "pageSize", 10))))
                .containsExactlyInAnyOrder("sample-journal", "sample-volume-1", "sample-volume-2", "sample-issue-1");
        // sample-issue-1 lies under sample-volume-1, yet only the volume is listed: a publisher's
        // documents are not expanded to their subtree.
        assertThat(ids(post("/administration/user/group/documents", admin, Map.of("groupId", publisher, "pageNo", 0, "pageSize", 10))))
                .containsExactly("sample-volume-1");
        // Without a groupId the listing is empty.
        assertThat(ids(post("/administration/user/group/documents", admin, Map.of("pageNo", 0, "pageSize", 10)))).isEmpty();
    }

    @Test
    void publisherDocumentsAreThePublishersOwn() {
        String admin = token(rest, "admin@example.com", "admin");
        long publisher = id(post("/administration/publisher/save", admin, Map.of("name", "Journal publisher", "documents",
                List.of("sample-journal"))));
        // A publisher saved with no documents key at all.
        long empty = id(post("/administration/publisher/save", admin, Map.of("name", "Empty publisher")));
        assertThat(ids(post("/administration/publisher/documents", admin, Map.of("publisherId", publisher, "pageNo", 0, "pageSize", 10))))
                .containsExactly("sample-journal");
        // The empty publisher lists nothing.
        assertThat(ids(post("/administration/publisher/documents", admin, Map.of("publisherId", empty, "pageNo", 0, "pageSize", 10))))
                .isEmpty();
    }

    @Test
    void documentsMoveUnderTheTargetUnlessTheRulesRefuse() throws InterruptedException {
        String admin = token(rest, "admin@example.com", "admin");
        // Makes sure the PL database exists with BASIC before the moves.
        database(PL, WorkflowType.BASIC);
        // an issue may not hold a volume; a redactor without the journal may not move its documents
        assertThat(call("/structure/move/sample-issue-1", admin, List.of("sample-volume-1")).getStatusCode())
                .isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        // A redactor of the same database who is assigned no documents.
        post("/administration/users/save", admin, Map.of("username", "stranger@example.com", "password", "secret", "role",
                "ROLE_DATABASE_REDACTOR", "group", Map.of("id", database(PL, WorkflowType.BASIC).getId(), "groupType", "DATABASE")));
        assertThat(call("/structure/move/sample-volume-2", token(rest, "stranger@example.com", "secret"), List.of("sample-issue-1"))
                .getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
        // Neither refused move changed the issue's parent.
        assertThat(parent("sample-issue-1")).isEqualTo("sample-volume-1");

        assertThat(call("/structure/move/sample-volume-2", admin, List.of("sample-issue-1")).getStatusCode()).isEqualTo(HttpStatus.OK);
        // The move completes in the background. Polls up to 50 times at 200 ms for both the new
        // parent and a PUBLISHED state.
        for (int i = 0; i < 50 && !("sample-volume-2".equals(parent("sample-issue-1"))
                && states("sample-issue-1").contains(DocumentState.PUBLISHED)); i++) {
            Thread.sleep(200);
        }
        assertThat(parent("sample-issue-1")).isEqualTo("sample-volume-2");
        // The last archived state is PUBLISHED.
        assertThat(states("sample-issue-1")).last().isEqualTo(DocumentState.PUBLISHED);
        // The newest archive entry records the new parent.
        assertThat(archives.findByIdentifier("sample-issue-1", PageRequest.of(0, 10, Sort.by("id"))).getContent())
                .extracting(ArchiveDocumentEntity::getParentId).last().isEqualTo("sample-volume-2");
    }

    @Test
    void aVolumeMovedUnderAnotherJournalHasItAsItsTopParent() throws InterruptedException {
        // ACCEPTANCE keeps the journals unpublished here.
        database(EN, WorkflowType.ACCEPTANCE);
        runAs("admin@example.com");
        String first = storage.save(newJournal("First journal")).getIdentifier();
        String second = storage.save(newJournal("Second journal")).getIdentifier();
        // The volume is prepared under the first journal.
        CurrentDocumentBean volume = storage.prepareDocument(first, DocumentType.JOURNAL_VOLUME);
        volume.getyElement().addName(new YName("Volume 1").setType("canonical").setLanguage(YLanguage.English));
        String id = storage.save(volume).getIdentifier();
        storage.moveDocuments(Set.of(id), second, false);
        // Waits until a second archive entry appears, which the move writes.
        for (int i = 0; i < 50 && states(id).size() < 2; i++) {
            Thread.sleep(200);
        }
        // The first entry keeps the old journal as top parent and the second has the new one.
        assertThat(archives.findByIdentifier(id, PageRequest.of(0, 10, Sort.by("id"))).getContent())
                .extracting(ArchiveDocumentEntity::getTopParentId).containsExactly(first, second);
    }

    @Test
    void basicWorkflowPublishesAtOnce() {
        database(EN, WorkflowType.BASIC);
        runAs("admin@example.com");
        String id = storage.save(newJournal("Basic journal")).getIdentifier();
        // One save of a BASIC document archives three states, in this order.
        assertThat(states(id)).containsExactly(DocumentState.EDITED, DocumentState.CONFIRMED, DocumentState.PUBLISHED);
        // No current copy is left once the document is published.
        assertThat(currents.findByIdentifier(id)).isNull();
        // The published document carries the dataset it was prepared in.
        assertThat(platform.findDocumentById(id).getDataset()).isEqualTo(EN);
        assertThat(changed()).contains(id);
    }

    @Test
    void acceptanceWorkflowPublishesOnConfirm() {
        database(EN, WorkflowType.ACCEPTANCE);
        runAs("admin@example.com");
        CurrentDocumentBean journal = storage.save(newJournal("Accepted journal"));
        // Under ACCEPTANCE a save leaves the document EDITED.
        assertThat(journal.getDocumentState()).isEqualTo(DocumentState.EDITED);
        // The events name only this document, with duplicates removed.
        assertThat(changed()).containsExactly(journal.getIdentifier());
        // Not on the platform until confirmed.
        assertThat(platform.findDocumentById(journal.getIdentifier())).isNull();

        storage.confirm(journal);
        // Confirming archives CONFIRMED and then PUBLISHED.
        assertThat(states(journal.getIdentifier())).endsWith(DocumentState.CONFIRMED, DocumentState.PUBLISHED);
        // Once published, the current copy is gone and the platform holds the document.
        assertThat(currents.findByIdentifier(journal.getIdentifier())).isNull();
        assertThat(platform.findDocumentById(journal.getIdentifier())).isNotNull();
    }

    @Test
    void fullWorkflowConfirmsAndAnEditTakesTheDocumentBack() {
        database(EN, WorkflowType.FULL);
        runAs("admin@example.com");
        CurrentDocumentBean journal = storage.save(newJournal("Full journal"));
        // Under FULL a confirm gives CONFIRMED without publishing.
        CurrentDocumentBean confirmed = storage.confirm(journal);
        assertThat(confirmed.getDocumentState()).isEqualTo(DocumentState.CONFIRMED);
        // CONFIRMED takes no second CONFIRM
        assertThatThrownBy(() -> storage.confirm(confirmed)).isInstanceOf(InvalidDocumentStateException.class);

        // an edit of a confirmed document takes it back to EDITED, which its current copy keeps
        storage.save(confirmed);
        // Two EDITED entries, from the first save and the edit; the confirm in between wrote no
        // archive entry.
        assertThat(states(journal.getIdentifier())).containsExactly(DocumentState.EDITED, DocumentState.EDITED);
        // Back at EDITED, the document takes a CONFIRM again.
        assertThat(storage.confirm(confirmed).getDocumentState()).isEqualTo(DocumentState.CONFIRMED);
        // Still not on the platform after that confirm.
        assertThat(platform.findDocumentById(journal.getIdentifier())).isNull();
    }

    @Test
    void anEditTheValidatorsRefuseStoresNothing() {
        database(EN, WorkflowType.ACCEPTANCE);
        runAs("admin@example.com");
        CurrentDocumentBean journal = newJournal("Journal without an ISSN");
        // Clearing the ids removes the ISSN that newJournal added.
        journal.getyElement().getIds().clear();
        // The validator's message names the empty ids.
        assertThatThrownBy(() -> storage.save(journal)).isInstanceOf(ValidationException.class)
                .hasMessageContaining("ids is empty");
        // A refused save writes no archive entry.
        assertThat(states(journal.getIdentifier())).isEmpty();
        // No change event is published.
        assertThat(changed()).isEmpty();
    }

    @Test
    void anEditorRemovesNoStoredDocument() {
        database(EN, WorkflowType.ACCEPTANCE);
        // An editor, not a redactor, of the EN database.
        post("/administration/users/save", token(rest, "admin@example.com", "admin"), Map.of("username", "en.editor@example.com",
                "password", "secret", "role", "ROLE_DATABASE_EDITOR", "group", Map.of("id", database(EN, WorkflowType.ACCEPTANCE).getId(),
                        "groupType", "DATABASE")));
        runAs("en.editor@example.com");
        // The editor may save a new journal.
        CurrentDocumentBean journal = storage.save(newJournal("Editor's journal"));
        journal.setRemoved(true);
        // Saving it with the removed flag set is refused for an editor.
        assertThatThrownBy(() -> storage.save(journal)).isInstanceOf(AccessDeniedException.class);
        // The refused removal left only the first save's entry.
        assertThat(states(journal.getIdentifier())).containsExactly(DocumentState.EDITED);
    }

    /**
     * Prepared in EN with a canonical English name and an ISSN, the id that the validators
     * require.
     */
    private CurrentDocumentBean newJournal(String name) {
        CurrentDocumentBean journal = storage.prepareDocument(EN, DocumentType.JOURNAL_JOURNAL);
        journal.getyElement().addName(new YName(name).setType("canonical").setLanguage(YLanguage.English));
        journal.getyElement().getIds().add(new YId().setScheme("bwmeta1.id-class.ISSN").setValue("0000-0019"));
        return journal;
    }

    /** The database of the dataset (made once) with the workflow given. */
    private DatabaseEntity database(String dataset, WorkflowType workflow) {
        // Looked up by dataset, so later calls reuse the same database.
        DatabaseEntity database = groups.findByDataset(dataset);
        if (database == null) {
            HierarchyEntity hierarchy = new HierarchyEntity();
            hierarchy.setName("Journal");
            for (DocumentType type : List.of(DocumentType.JOURNAL_JOURNAL, DocumentType.JOURNAL_VOLUME, DocumentType.JOURNAL_ISSUE,
                    DocumentType.JOURNAL_ARTICLE)) {
                HierarchyElementEntity element = new HierarchyElementEntity();
                element.setDocumentType(type);
                element.setName(type.name());
                // Volume and issue are optional levels; journal and article are required.
                element.setOptional(type == DocumentType.JOURNAL_VOLUME || type == DocumentType.JOURNAL_ISSUE);
                element.setHierarchy(hierarchy);
                hierarchy.getElements().add(element);
            }
            database = new DatabaseEntity();
            database.setName(dataset);
            database.setDataset(dataset);
            // The hierarchy is saved first and then linked to the new database.
            database.setHierarchy(hierarchies.save(hierarchy));
        }
        // Set on every call, so a test can switch the workflow of an existing database.
        database.setWorkflowType(workflow);
        return groups.save(database);
    }

    /**
     * Sets an authenticated token with no credentials. Its authorities are the hierarchy's
     * reachable set, so roles implied by the user's role count too.
     */
    private void runAs(String username) {
        UserDetails user = users.loadUserByUsername(username);
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(user, null, roleHierarchy.getReachableGrantedAuthorities(user.getAuthorities())));
    }

    private List<DocumentState> states(String id) {
        // Only the first ten entries are read, sorted by id, which is taken as save order.
        return archives.findByIdentifier(id, PageRequest.of(0, 10, Sort.by("id"))).stream().map(ArchiveDocumentEntity::getDocumentState)
                .collect(Collectors.toList());
    }

    private List<String> changed() {
        // Document ids in event order, each once.
        return events.stream(DocumentChangedEvent.class).map(event -> event.getDocument().getIdentifier()).distinct()
                .collect(Collectors.toList());
    }

    /**
     * Searches the first ten entries of the PL database's group listing and answers null when the
     * document is not there. The call to database() also resets PL's workflow to BASIC.
     */
    private String parent(String id) {
        return (String) ((List<Map<String, Object>>) post("/administration/user/group/documents", token(rest, "admin@example.com", "admin"),
                Map.of("groupId", database(PL, WorkflowType.BASIC).getId(), "pageNo", 0, "pageSize", 10)).get("content")).stream()
                .filter(document -> id.equals(document.get("identifier"))).findAny().map(document -> document.get("parentId")).orElse(null);
    }

    private static List<String> ids(Map<String, Object> page) {
        return ((List<Map<String, Object>>) page.get("content")).stream().map(document -> (String) document.get("identifier"))
                .collect(Collectors.toList());
    }

    private static long id(Map<String, Object> bean) {
        // JSON numbers may come back as Integer or Long, so the value is read through Number.
        return ((Number) bean.get("id")).longValue();
    }

    /**
     * POST that must answer 200, returning only the body.
     */
    private Map<String, Object> post(String path, String token, Object body) {
        ResponseEntity<Map> response = call(path, token, body);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        return response.getBody();
    }

    /**
     * Always a POST with the given token, with the body read as a Map.
     */
    private ResponseEntity<Map> call(String path, String token, Object body) {
        return TestClient.call(rest, HttpMethod.POST, path, token, body, Map.class);
    }
}

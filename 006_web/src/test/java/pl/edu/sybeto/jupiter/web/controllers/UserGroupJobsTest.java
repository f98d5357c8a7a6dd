/*
 * Covers datasets, databases, publishers and user groups through the administration endpoints.
 * Calls are made as the super administrator and, where access rules matter, as a database
 * administrator that databaseAdminToken creates on the fly. Some databases are made directly with
 * TestClient.database to give the filters something to match. Others go through the save endpoint
 * so its effects can be checked: a private copy of the hierarchy, a fulltext reindex event, and
 * refusal of a second database for the same dataset. Each test uses its own dataset names, and the
 * counts in the find test rely on this.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static pl.edu.sybeto.jupiter.TestClient.call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.TestClient;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.jupiter.services.fulltext.InitializeFulltextDatasetEvent;

/**
 * Datasets, databases and publishers as a client calls them, as the super administrator and as a
 * database administrator; the hierarchy definition is the one data.sql seeds.
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@SuppressWarnings({ "unchecked", "rawtypes" })
class UserGroupJobsTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private JupiterUserGroupRepository groups;

	@Autowired
	private HierarchyRepository hierarchies;

	// Lets a test register an event listener on the running application context.
	@Autowired
	private ConfigurableApplicationContext context;

	@Test
	void datasetsAreListedAndFoundById() {
		List<Map> datasets = call(rest, HttpMethod.GET, "/administration/datasets/list", adminToken(), null, List.class).getBody();
		// The three ids are expected among the seeded datasets.
		assertThat(datasets).extracting(d -> d.get("id")).contains("journals-pl", "journals-en", "groups-saved");
		Map dataset = call(rest, HttpMethod.GET, "/administration/datasets/get/journals-en", adminToken(), null, Map.class).getBody();
		assertThat(dataset).containsEntry("name", "International scientific journals");
	}

	@Test
	void availableDatasetsLeaveOutThoseOfOtherDatabases() {
		// The database is created with no workflow type, only so that its dataset counts as taken.
		Long id = TestClient.database(hierarchies, groups, "groups-taken", null).getId();
		String token = adminToken();
		// Without a database id, the list leaves out datasets already bound to a database; passing
		// the owning database's id puts its own dataset back in.
		assertThat(datasetIds(call(rest, HttpMethod.POST, "/administration/database/avalibleDatasets", token, null, List.class)))
				.doesNotContain("groups-taken");
		assertThat(datasetIds(call(rest, HttpMethod.POST, "/administration/database/avalibleDatasets", token, id, List.class)))
				.contains("groups-taken");
	}

	@Test
	void aSavedDatabaseHasItsOwnHierarchyAndIsReindexedAndAPublisherIsSaved() throws InterruptedException {
		// A thread-safe list, because the listener may be called on a different thread from the
		// one the test polls on.
		List<String> reindexed = new CopyOnWriteArrayList<>();
		// Records the dataset identifier of every fulltext initialisation event published
		// afterwards.
		context.addApplicationListener((ApplicationListener<InitializeFulltextDatasetEvent>) e -> reindexed.add(e.getIdentifier()));
		String token = adminToken();
		Map<String, Object> database = Map.of("name", "Saved", "dataset", "groups-saved", "workflowType", "BASIC",
				"hierarchy", Map.of("id", 0));
		Map saved = call(rest, HttpMethod.POST, "/administration/database/save", token, database, Map.class).getBody();
		Map got = call(rest, HttpMethod.GET, "/administration/database/get/" + saved.get("id"), token, null, Map.class).getBody();
		Map hierarchy = (Map) got.get("hierarchy");
		assertThat(got).containsEntry("dataset", "groups-saved").containsEntry("locked", false);
		// The copy is not flagged as a definition and has an id of its own, and it keeps the five
		// journal levels in their seeded order.
		assertThat(hierarchy).containsEntry("definition", false).isNotEqualTo(Map.of("id", 0));
		assertThat((List<Map>) hierarchy.get("elements")).extracting(e -> e.get("documentType")).containsExactly(
				"JOURNAL_JOURNAL", "JOURNAL_YEAR", "JOURNAL_VOLUME", "JOURNAL_ISSUE", "JOURNAL_ARTICLE");
		// Polls every 50 ms for at most 100 rounds, about 5 seconds, until the reindex event
		// arrives.
		for (int i = 0; i < 100 && reindexed.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertThat(reindexed).containsExactly("groups-saved");

		// the levels keep the order they are saved in
		List<Map> elements = new ArrayList<>((List<Map>) hierarchy.get("elements"));
		// Moving index 1 to index 2 turns JOURNAL, YEAR, VOLUME, ISSUE, ARTICLE into JOURNAL,
		// VOLUME, YEAR, ISSUE, ARTICLE.
		elements.add(2, elements.remove(1));
		// The hierarchy map sits inside got, so saving got sends the new order together with the
		// database's id.
		hierarchy.put("elements", elements);
		call(rest, HttpMethod.POST, "/administration/database/save", token, got, Map.class);
		got = call(rest, HttpMethod.GET, "/administration/database/get/" + saved.get("id"), token, null, Map.class).getBody();
		assertThat((List<Map>) ((Map) got.get("hierarchy")).get("elements")).extracting(e -> e.get("documentType")).containsExactly(
				"JOURNAL_JOURNAL", "JOURNAL_VOLUME", "JOURNAL_YEAR", "JOURNAL_ISSUE", "JOURNAL_ARTICLE");

		// The same dataset under another name: a second database for one dataset is refused with a
		// 500 status.
		Map<String, Object> other = new HashMap<>(database);
		other.put("name", "Other");
		assertThat(call(rest, HttpMethod.POST, "/administration/database/save", token, other, Map.class).getStatusCode())
				.isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);

		// The publisher is expected to keep the list of document identifiers it was saved with.
		Map publisher = call(rest, HttpMethod.POST, "/administration/publisher/save", token,
				Map.of("name", "Saved press", "documents", List.of("journal-1")), Map.class).getBody();
		assertThat(call(rest, HttpMethod.GET, "/administration/publisher/get/" + publisher.get("id"), token, null, Map.class).getBody())
				.containsEntry("name", "Saved press").containsEntry("documents", List.of("journal-1"));
	}

	@Test
	void aLockedGroupsUserIsRefusedAtTheNextCall() {
		String admin = adminToken();
		Map<String, Object> database = Map.of("name", "Lockable", "dataset", "groups-lockable", "workflowType", "BASIC",
				"hierarchy", Map.of("id", 0));
		Long id = ((Number) call(rest, HttpMethod.POST, "/administration/database/save", admin, database, Map.class).getBody().get("id"))
				.longValue();
		// The new user administers only this database.
		String user = databaseAdminToken("lockable.admin@example.com", id);
		// A database administrator may not lock his own database; only the super administrator
		// toggles it.
		assertThat(call(rest, HttpMethod.POST, "/administration/database/toggleLock", user, id, Map.class).getStatusCode())
				.isEqualTo(HttpStatus.FORBIDDEN);

		// Each toggleLock call flips the flag and returns the group, so two calls lock and then
		// unlock.
		assertThat(call(rest, HttpMethod.POST, "/administration/database/toggleLock", admin, id, Map.class).getBody())
				.containsEntry("locked", true);
		// The user's token was issued before the lock, yet the very next call is refused, so the
		// lock is checked on each request and not only at login.
		assertThat(call(rest, HttpMethod.GET, "/administration/database/get/" + id, user, null, Map.class).getStatusCode())
				.isEqualTo(HttpStatus.FORBIDDEN);
		assertThat(call(rest, HttpMethod.POST, "/administration/database/toggleLock", admin, id, Map.class).getBody())
				.containsEntry("locked", false);
		// After unlocking, the same token works again.
		assertThat(call(rest, HttpMethod.GET, "/administration/database/get/" + id, user, null, Map.class).getStatusCode())
				.isEqualTo(HttpStatus.OK);

		Map publisher = call(rest, HttpMethod.POST, "/administration/publisher/save", admin, Map.of("name", "Lockable press"), Map.class)
				.getBody();
		// Publishers are locked through their own toggle endpoint in the same way as databases.
		assertThat(call(rest, HttpMethod.POST, "/administration/publisher/toggleLock", admin, publisher.get("id"), Map.class).getBody())
				.containsEntry("locked", true);
	}

	@Test
	void groupsAreFoundByFiltersAndPagesAndADatabaseAdministratorFindsOnlyHisDatabase() {
		Long id = TestClient.database(hierarchies, groups, "groups-found-1", null).getId();
		TestClient.database(hierarchies, groups, "groups-found-2", null);
		String admin = adminToken();
		// The name filter ignores case; with one group per page, sorted by name and counting pages
		// from zero, page 1 holds the second of the two matches.
		Map page = call(rest, HttpMethod.POST, "/administration/database/find", admin,
				Map.of("name", "GROUPS-FOUND", "pageNo", 1, "pageSize", 1, "orderBy", "name"), Map.class).getBody();
		assertThat(page).containsEntry("totalElements", 2);
		assertThat((List<Map>) page.get("content")).extracting(d -> d.get("dataset")).containsExactly("groups-found-2");
		// "found-1" matches as part of "groups-found-1", and only that database's group comes
		// back; JSON numbers arrive as Integer, hence intValue.
		assertThat(content(call(rest, HttpMethod.POST, "/administration/group/find", admin,
				Map.of("groupType", "DATABASE", "dataset", "found-1"), Map.class))).extracting(g -> g.get("id")).containsExactly(id.intValue());
		call(rest, HttpMethod.POST, "/administration/publisher/save", admin, Map.of("name", "groups-found press"), Map.class);
		// The publisher search returns only the publisher, not the databases whose datasets share
		// the name fragment.
		assertThat(content(call(rest, HttpMethod.POST, "/administration/publisher/find", admin, Map.of("name", "groups-found"), Map.class)))
				.extracting(g -> g.get("groupType")).containsExactly("PUBLISHER");

		String user = databaseAdminToken("found.admin@example.com", id);
		// Even with an empty filter, a database administrator sees only his own database.
		assertThat(content(call(rest, HttpMethod.POST, "/administration/database/find", user, Map.of(), Map.class)))
				.extracting(d -> d.get("id")).containsExactly(id.intValue());
	}

	private String databaseAdminToken(String username, Long databaseId) {
		// The super administrator creates a ROLE_DATABASE_ADMIN user bound to the given database
		// group, and the method then logs in as that user.
		Map<String, Object> user = Map.of("username", username, "password", "secret", "role", "ROLE_DATABASE_ADMIN",
				"group", Map.of("id", databaseId, "groupType", "DATABASE"));
		assertThat(call(rest, HttpMethod.POST, "/administration/users/save", adminToken(), user, Map.class).getStatusCode())
				.isEqualTo(HttpStatus.OK);
		return TestClient.token(rest, username, "secret");
	}

	private static List<Object> datasetIds(ResponseEntity<List> response) {
		// Keeps the id of each dataset in the list body.
		return ((List<Map>) response.getBody()).stream().map(d -> d.get("id")).collect(java.util.stream.Collectors.toList());
	}

	private static List<Map> content(ResponseEntity<Map> response) {
		// Returns the content list of a paged reply.
		return (List<Map>) response.getBody().get("content");
	}

	private String adminToken() {
		return TestClient.token(rest, "admin@example.com", "admin");
	}
}

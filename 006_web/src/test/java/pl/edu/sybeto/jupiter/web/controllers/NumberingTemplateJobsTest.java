/*
 * Exercises the numbering-template endpoints under /administration/numbering over HTTP against a
 * server on a random port, covering validation, versioned saving, paged filtering and number
 * generation. Before each test, logIn stores a token in a field, and call attaches that token to
 * every request; save, find and generate wrap call and return the parsed body. Templates are
 * assigned to the sample journal directly through the management service, and both the
 * topLevelDocumentId filter and the generate cases depend on that assignment.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.TestClient;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateManagementService;

/**
 * Numbering templates as a client calls them (the seeded super administrator); numbers are
 * generated under the sample journal that the platform publishes (src/test/resources/platform):
 * volumes "Volume 1" and "Volume 2", "Issue 1" in volume 1.
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@SuppressWarnings("unchecked")
class NumberingTemplateJobsTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private NumberingTemplateManagementService management;

	private String token;

	@BeforeEach
	void logIn() throws Exception {
		// Runs before every test, so each test's calls carry a token for the seeded super
		// administrator.
		token = TestClient.refreshToken(rest, "admin@example.com", "admin");
	}

	@Test
	void validateAnswersTrueForAGoodTemplateAndFalseForABrokenOne() {
		// The endpoint answers with a bare JSON boolean, read here as the string "true" or
		// "false"; the template using %x is expected to be reported invalid.
		assertThat(call(HttpMethod.POST, "/validate", "Vol. %c (%2p, %C)", String.class).getBody()).isEqualTo("true");
		assertThat(call(HttpMethod.POST, "/validate", "Vol. %x", String.class).getBody()).isEqualTo("false");
	}

	@Test
	void saveCreatesAndSavesWholeAndRefusesAStaleOrBrokenTemplate() {
		Map<String, Object> created = save("Saved", "JOURNAL_VOLUME", "Vol. %c");
		assertThat(created).containsEntry("name", "Saved").containsEntry("version", 0).containsKey("id");

		// The copy still carries version 0 from the created template, so this first edit matches
		// the stored version and the reply comes back with version 1.
		Map<String, Object> edit = new HashMap<>(created);
		edit.putAll(Map.of("name", "Edited", "type", "JOURNAL_ISSUE", "template", "No. %C"));
		assertThat(call(HttpMethod.POST, "/save", edit, Map.class).getBody()).containsEntry("id", created.get("id"))
				.containsEntry("name", "Edited").containsEntry("type", "JOURNAL_ISSUE").containsEntry("template", "No. %C")
				.containsEntry("version", 1);
		// Resending with the now outdated version 0 must be refused, and the service answers with
		// a 500 status rather than a conflict code.
		edit.put("name", "Stale");
		assertThat(call(HttpMethod.POST, "/save", edit, Map.class).getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
		// Even with the current version 1, a template that fails validation must be refused; the
		// final check confirms that neither refused save changed the stored name.
		edit.putAll(Map.of("version", 1, "template", "No. %x"));
		assertThat(call(HttpMethod.POST, "/save", edit, Map.class).getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
		assertThat(management.findById(((Number) created.get("id")).longValue()).getName()).isEqualTo("Edited");
	}

	@Test
	void findPagesAndFiltersByNameTypeAndTopLevelDocument() {
		Number first = (Number) save("Found A", "JOURNAL_VOLUME", "%c").get("id");
		save("found b", "JOURNAL_VOLUME", "%c");
		save("Found C", "JOURNAL_ISSUE", "%c");
		save("Other", "JOURNAL_VOLUME", "%c");
		// The name filter ignores case, so "FOUND" matches three templates; with two per page,
		// page number 1 holds only the remaining one, which shows that pages count from zero.
		assertThat(find(Map.of("name", "FOUND", "pageNo", 1, "pageSize", 2))).containsEntry("totalElements", 3)
				.extracting(page -> (List<Map<String, Object>>) page.get("content")).asList().hasSize(1);
		assertThat((List<Map<String, Object>>) find(Map.of("name", "found", "type", "JOURNAL_VOLUME")).get("content"))
				.extracting(template -> template.get("name")).containsExactlyInAnyOrder("Found A", "found b");
		// Only "Found A" is assigned to the sample journal, so filtering by that document leaves
		// out "found b" even though its name matches.
		management.assignNumberingTemplatesToTopLevelDocuments("sample-journal", Arrays.asList(first.longValue()));
		assertThat((List<Map<String, Object>>) find(Map.of("name", "found", "topLevelDocumentId", "sample-journal")).get("content"))
				.extracting(template -> template.get("name")).containsExactly("Found A");
	}

	@Test
	void generateNumbersAChildFromTheTopLevelDocumentsTemplateAndItsSiblings() {
		List<Long> templates = Arrays.asList(id(save("Volumes", "JOURNAL_VOLUME", "Volume %c")),
				id(save("Issues", "JOURNAL_ISSUE", "%p/%C")), id(save("Articles", "JOURNAL_ARTICLE", "%3p, %2p, %p, art. %c")));
		// All three templates are assigned to the journal, so numbers for its descendants are
		// looked up by document type among them.
		management.assignNumberingTemplatesToTopLevelDocuments("sample-journal", templates);

		// The journal already has two volumes, so the expected %c counter for the next volume is
		// 3.
		assertThat(generate("sample-journal", "JOURNAL_VOLUME")).isEqualTo("Volume 3");
		// %p is expected to take the parent's own number and %C to count in Roman numerals: volume
		// 1 already holds Issue 1, so its next issue is II, while the empty volume 2 gets I.
		assertThat(generate("sample-volume-1", "JOURNAL_ISSUE")).isEqualTo("Volume 1/II");
		assertThat(generate("sample-volume-2", "JOURNAL_ISSUE")).isEqualTo("Volume 2/I");
		// The digit before p is expected to climb that many levels: from issue 1, %3p gives the
		// journal's name, %2p the volume and %p the issue, and the first article gets 1.
		assertThat(generate("sample-issue-1", "JOURNAL_ARTICLE")).isEqualTo("Acta Sample Physica, Volume 1, Issue 1, art. 1");
		// No JOURNAL_YEAR template is assigned, so generation still answers 200 but with an empty
		// body.
		assertThat(generate("sample-journal", "JOURNAL_YEAR")).isNull();
	}

	/**
	 * The status is asserted before the body is returned, so a server error fails here rather than
	 * in the caller's comparison.
	 */
	private String generate(String parentId, String type) {
		ResponseEntity<String> response = call(HttpMethod.GET, "/generate/" + parentId + "/" + type, null, String.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response.getBody();
	}

	private Map<String, Object> save(String name, String type, String template) {
		// No id or version is sent, so each call creates a new template; a failed save stops the
		// test at the status check.
		ResponseEntity<Map> response = call(HttpMethod.POST, "/save", Map.of("name", name, "type", type, "template", template), Map.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response.getBody();
	}

	private Map<String, Object> find(Map<String, Object> query) {
		// The status is not checked here; callers read totalElements and content straight from the
		// page body.
		return call(HttpMethod.POST, "/find", query, Map.class).getBody();
	}

	private static Long id(Map<String, Object> template) {
		return ((Number) template.get("id")).longValue();
	}

	private <T> ResponseEntity<T> call(HttpMethod method, String path, Object body, Class<T> type) {
		// Prefixes the administration path and attaches the token stored before the test.
		return TestClient.call(rest, method, "/administration/numbering" + path, token, body, type);
	}
}

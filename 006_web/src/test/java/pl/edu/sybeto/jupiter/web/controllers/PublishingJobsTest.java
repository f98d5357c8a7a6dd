/*
 * Runs publishing end to end. A journal is created and confirmed directly through the storage
 * service inside a fresh database for its dataset, then the client lists documents waiting to be
 * published, starts a publication process for the dataset and polls it until it finishes. Both
 * tests share publish and confirmedJournal. The failing test first uploads a file and attaches it
 * to the journal through the completion callback, which runs before the document is saved. Each
 * test uses its own dataset name.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.TestClient;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentStorageService;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;

/**
 * Publishing as a client calls it: a confirmed journal of a dataset waits to be published, its
 * publication process runs to the end and lists it; one that cannot be exported ends failed.
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@SuppressWarnings({ "unchecked", "rawtypes" })
class PublishingJobsTest {

	// Dataset of the successful case; the failing case uses "publishing-failure", so its document
	// stays out of this one.
	private static final String DATASET = "publishing-test";

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private DocumentStorageService storage;

	@Autowired
	private UserDetailsService users;

	@Autowired
	private JupiterUserGroupRepository groups;

	@Autowired
	private HierarchyRepository hierarchies;

	@Test
	void aConfirmedDocumentIsPublishedByAProcessThatEnds() throws Exception {
		// An empty completion keeps the journal exactly as confirmedJournal builds it.
		String id = confirmedJournal(DATASET, journal -> {
		});
		String token = token();

		// An empty filter is sent, so the confirmed journal only has to appear somewhere among the
		// waiting documents.
		List<Map> waiting = (List<Map>) call(HttpMethod.POST, "/publishing/documents/find", token, Map.of()).get("content");
		assertThat(waiting).extracting(d -> d.get("identifier")).contains(id);

		// publish returns only after polling, so the process is expected to be finished already
		// and to have succeeded.
		Map process = publish(DATASET, id, token);
		String path = "/publishing/" + process.get("id");
		assertThat(process).containsEntry("state", "FINISHED").containsEntry("result", "SUCCESS");
		assertThat((List<Map>) call(HttpMethod.POST, "/publishing/find", token, Map.of()).get("content"))
				.extracting(p -> p.get("id")).contains(process.get("id"));
		// The finished process lists the documents it published under its own path.
		assertThat((List<Map>) call(HttpMethod.POST, path + "/documents/find", token, Map.of()).get("content"))
				.extracting(d -> d.get("identifier")).contains(id);
	}

	@Test
	void aDocumentThatCannotBeExportedEndsItsProcessFailedWithTheReason() throws Exception {
		String token = token();
		MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		// A plain ByteArrayResource reports no filename, and without one Spring's multipart writer
		// does not send the part as a file, so the filename is overridden.
		form.add("file", new ByteArrayResource("notes".getBytes()) {
			@Override
			public String getFilename() {
				return "notes.txt";
			}
		});
		// The upload answers with the file id as a JSON string, so the surrounding quotes are
		// stripped before the id is used as the attachment location.
		String fileId = call(HttpMethod.POST, "/upload", token, form, String.class).replace("\"", "");
		// an attachment that no content of the element names: the platform's export fails on it
		String id = confirmedJournal("publishing-failure", journal -> {
			DocumentAttachmentBean attachment = new DocumentAttachmentBean();
			attachment.setLocation(fileId);
			attachment.setName("notes.txt");
			attachment.setOrgin(AttachmentOrgin.UPLOAD);
			journal.getAttachments().add(attachment);
		});

		Map process = publish("publishing-failure", id, token);
		assertThat(process).containsEntry("state", "FINISHED").containsEntry("result", "FAILURE");
		// The process records in errorMessage the exception that made it fail.
		assertThat((String) process.get("errorMessage")).contains("NullPointerException");
	}

	private Map publish(String dataset, String id, String token) throws InterruptedException {
		// Posts a set holding the single identifier and takes the process description from the
		// reply.
		Map process = call(HttpMethod.POST, "/publishing/publish/" + dataset, token, Set.of(id));
		// Polls every 200 ms for at most 100 rounds, about 20 seconds; if the state never reaches
		// FINISHED, the last state is returned and the caller's assertion fails.
		for (int i = 0; i < 100 && !"FINISHED".equals(process.get("state")); i++) {
			Thread.sleep(200);
			process = call(HttpMethod.GET, "/publishing/" + process.get("id"), token, null);
		}
		return process;
	}

	private String confirmedJournal(String dataset, Consumer<CurrentDocumentBean> completion) {
		// Creates the database with the full workflow for this dataset before any document is
		// prepared in it.
		TestClient.database(hierarchies, groups, dataset, WorkflowType.FULL);
		// The storage calls run as the administrator because they happen outside any HTTP request.
		return TestClient.asAdmin(users, () -> {
			CurrentDocumentBean journal = storage.prepareDocument(dataset, DocumentType.JOURNAL_JOURNAL);
			// A canonical English name and an ISSN identifier are set before the completion runs,
			// so the completion can add to them.
			journal.getyElement().addName(new YName("Journal of Publishing").setType("canonical").setLanguage(YLanguage.English));
			journal.getyElement().getIds().add(new YId().setScheme("bwmeta1.id-class.ISSN").setValue("1234-5678"));
			journal.setDataset(dataset);
			completion.accept(journal);
			// The journal is saved first and then confirmed, and the identifier of the confirmed
			// document is what both tests look for.
			return storage.confirm(storage.save(journal)).getIdentifier();
		});
	}

	// Each test asks for its own token for the seeded super administrator.
	private String token() {
		return TestClient.token(rest, "admin@example.com", "admin");
	}

	private Map call(HttpMethod method, String path, String token, Object body) {
		return call(method, path, token, body, Map.class);
	}

	// Only the body is returned, so status codes are not checked on this path.
	private <T> T call(HttpMethod method, String path, String token, Object body, Class<T> type) {
		return TestClient.call(rest, method, path, token, body, type).getBody();
	}
}

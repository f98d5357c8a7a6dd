/*
 * Drives the upload, attachment, cover and preview endpoints over HTTP against the application
 * started on a random port. It checks the responses and also what the server leaves behind in the
 * temporary uploads folder and in the attachment repository. The helpers upload, call, content,
 * map and previewLink all send the bearer header that headers() builds. headers() logs in on its
 * first use and caches the token in a field of the test instance. Some tests save attachment
 * entities straight through the repository, so that the endpoints find them by document and
 * location.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.dozer.Mapper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRange;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.TestClient;
import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.JupiterDocumentAttachmentEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterDocumentAttachmentRepository;
import pl.edu.sybeto.jupiter.web.mapper.JupiterObjectMapper;
import pl.edu.sybeto.jupiter.web.util.AncestorsHelper;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * Uploads, attachments, covers and previews as a client calls them; the platform holds the sample
 * documents of src/test/resources/platform (a journal and an article with covers).
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@SuppressWarnings("unchecked")
class AttachmentJobsTest {

	/**
	 * Payload of every upload and stored entity here. Its 12 bytes are the total length in the
	 * Content-Range check, and its first five bytes, "hello", are the ranged part.
	 */
	private static final byte[] TEXT = "hello upload".getBytes(StandardCharsets.UTF_8);

	/**
	 * The journal cover's location on the platform. It is appended verbatim after the INFONA
	 * segment of content paths, with its scheme and slashes kept.
	 */
	private static final String JOURNAL_COVER = "yar://cover-journal/cover.png";

	/**
	 * Client bound to the random port, so relative paths resolve against the running server.
	 */
	@Autowired
	private TestRestTemplate rest;

	/**
	 * Used to save and delete attachment entities directly, without the storage service.
	 */
	@Autowired
	private JupiterDocumentAttachmentRepository attachments;

	/**
	 * Dozer mapper that turns a DocumentAttachmentBean into the entity the repository stores.
	 */
	@Autowired
	private Mapper mapper;

	/**
	 * Writes the CurrentDocumentBean as JSON text for the preview link and reads the served
	 * preview back as a YElement.
	 */
	@Autowired
	private JupiterObjectMapper json;

	/**
	 * Called directly to check ancestor building for a journal-level structure.
	 */
	@Autowired
	private AncestorsHelper ancestors;

	/**
	 * Portal base URL that both preview links must start with.
	 */
	@Value("${jupiter.infona.portal.url}")
	private String portal;

	/**
	 * Bearer token, null until headers() first logs in.
	 */
	private String token;

	@Test
	void anUploadIsKeptInTheTemporaryFolderUnderTheIdItAnswers() {
		// The response must be JSON, and its body is the id of the stored upload.
		ResponseEntity<String> upload = upload("notes.txt", MediaType.TEXT_PLAIN, TEXT);
		assertThat(upload.getHeaders().getContentType().isCompatibleWith(MediaType.APPLICATION_JSON)).isTrue();
		// The body is used as the file name under uploads in java.io.tmpdir, and that file must
		// hold exactly the bytes sent.
		assertThat(new File(System.getProperty("java.io.tmpdir"), "uploads/" + upload.getBody())).hasBinaryContent(TEXT);
	}

	@Test
	void anUploadComesBackWithItsTypeAndNameAndAnUnknownIdIsRefused() {
		String id = upload("notes.txt", MediaType.TEXT_PLAIN, TEXT).getBody();
		// The dedicated uploaded path and the generic getContent with orgin=UPLOAD must both give
		// back the same bytes, the content type and the original file name.
		for (String path : Arrays.asList("/attachment/uploaded/" + id, "/attachment/getContent?orgin=UPLOAD&fileId=" + id)) {
			ResponseEntity<byte[]> content = call(HttpMethod.GET, path, null, byte[].class);
			assertThat(content.getBody()).isEqualTo(TEXT);
			assertThat(content.getHeaders().getContentType()).isEqualTo(MediaType.TEXT_PLAIN);
			assertThat(content.getHeaders().getContentDisposition().getFilename()).isEqualTo("notes.txt");
		}
		// An id with no stored file ends in a server error, not a 404.
		assertThat(call(HttpMethod.GET, "/attachment/uploaded/unknown", null, String.class).getStatusCode())
				.isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);

		// a range, as a PDF viewer asks for one: only its bytes, and a length that says so
		HttpHeaders range = headers();
		// createByteRange(0, 4) is inclusive at both ends, so it asks for five bytes.
		range.setRange(List.of(HttpRange.createByteRange(0, 4)));
		// The range headers come from headers(), so the request carries the token as well.
		ResponseEntity<byte[]> part = rest.exchange("/attachment/uploaded/" + id, HttpMethod.GET, new HttpEntity<>(range), byte[].class);
		assertThat(part.getStatusCode()).isEqualTo(HttpStatus.PARTIAL_CONTENT);
		assertThat(part.getBody()).isEqualTo("hello".getBytes(StandardCharsets.UTF_8));
		// Content-Range gives the first and last byte, then the whole length: bytes 0-4/12.
		assertThat(part.getHeaders().getFirst(HttpHeaders.CONTENT_RANGE)).isEqualTo("bytes 0-4/" + TEXT.length);
	}

	@Test
	void attachmentsOfDocumentsComeFromTheDatabaseAndFromThePlatform() throws Exception {
		// an uploaded attachment, saved as the storage saves a document's attachments, is kept in the database
		String id = upload("table.csv", MediaType.valueOf("text/csv"), TEXT).getBody();
		// The bean is mapped with Dozer and saved directly. Its location is the upload id, which
		// is how the JUPITER lookups below find it.
		DocumentAttachmentBean uploaded = new DocumentAttachmentBean();
		uploaded.setOrgin(AttachmentOrgin.UPLOAD);
		uploaded.setLocation(id);
		uploaded.setName("table.csv");
		attachments.save(mapper.map(uploaded, JupiterDocumentAttachmentEntity.class));
		// The path form is document/orgin/location. The query form that follows must serve the
		// same bytes.
		assertThat(content("/attachment/content/article-1/JUPITER/" + id)).isEqualTo(TEXT);
		assertThat(content("/attachment/getContent?orgin=JUPITER&documentId=article-1&location=" + id)).isEqualTo(TEXT);

		// The expected bytes are read from the same sample file that the platform loads.
		byte[] cover = Files.readAllBytes(Paths.get("src/test/resources/platform/journals-en/cover-journal/cover.png"));
		assertThat(content("/attachment/content/cover-journal/INFONA/" + JOURNAL_COVER)).isEqualTo(cover);
		assertThat(content("/attachment/getContent?orgin=INFONA&documentId=cover-journal&location=" + JOURNAL_COVER)).isEqualTo(cover);
		// a part or document that the platform does not hold is not found
		for (String path : Arrays.asList("cover-journal/INFONA/yar://cover-journal/none.png", "none/INFONA/" + JOURNAL_COVER)) {
			// Both answer 404, unlike the unknown upload above, which answers 500.
			assertThat(call(HttpMethod.GET, "/attachment/content/" + path, null, String.class).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
		}
	}

	@Test
	void theMediaTypeOfAFileNameGoesByItsExtension() {
		// The media type is resolved by the extension alone, with no file read.
		assertThat(call(HttpMethod.GET, "/attachment/resolveMediaType?filename=cover.png", null, String.class).getBody()).isEqualTo("image/png");
		// A name without an extension falls back to application/octet-stream.
		assertThat(call(HttpMethod.GET, "/attachment/resolveMediaType?filename=data", null, String.class).getBody())
				.isEqualTo("application/octet-stream");
	}

	@Test
	void coverLinksOfADocumentAndOfItsMainAncestorLeadToTheCovers() throws Exception {
		// The map holds an "ancestor" entry for the main ancestor's cover and a "document" entry
		// for the document's own cover.
		Map<String, String> links = map(HttpMethod.GET, "/attachment/getCoverLink/cover-article");
		assertThat(links).containsEntry("ancestor", "/attachment/content/cover-journal/INFONA/" + JOURNAL_COVER)
				.containsEntry("document", "/attachment/content/cover-article/INFONA/cover-article.png");
		// The document link is followed to check that it serves the real cover bytes.
		assertThat(content(links.get("document")))
				.isEqualTo(Files.readAllBytes(Paths.get("src/test/resources/platform/journals-en/cover-article.png")));
		// For sample-issue-1 neither key is set, so the map is empty.
		assertThat(map(HttpMethod.GET, "/attachment/getCoverLink/sample-issue-1")).isEmpty();
		// a journal, at the top of its hierarchy, has no ancestors to build
		assertThat(ancestors.buildAncestors(new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal")
				.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Journal")))).isEmpty();

		// a cover kept in the database is linked there
		JupiterDocumentAttachmentEntity stored = attachments.save(entity("cover-article.png"));
		// A database entry at the same location as the platform cover takes over: the document
		// link turns to JUPITER.
		assertThat(map(HttpMethod.GET, "/attachment/getCoverLink/cover-article"))
				.containsEntry("document", "/attachment/content/cover-article/JUPITER/cover-article.png");
		// Deleted again, so that only the platform cover is left for later calls.
		attachments.delete(stored);
	}

	@Test
	void aPreviewIsServedByItsTokenWithoutLogin() throws Exception {
		// The entity's location equals the content file's location below, which is how the preview
		// finds the bytes of "notes".
		attachments.save(entity("preview-notes"));
		// The structure names cover-journal as the journal ancestor, so the rebuilt ancestors can
		// pick up its cover.
		YElement element = new YElement().setId("preview-article");
		element.addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal")
				.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Article"))
				.addAncestor(new YAncestor("bwmeta1.level.hierarchy_Journal_Journal", "cover-journal")));
		element.addContent(new YContentFile("notes", "text", "text/plain", Arrays.asList("preview-notes")));
		CurrentDocumentBean document = new CurrentDocumentBean();
		document.setIdentifier("preview-article");
		document.setyElement(element);

		// The answer holds a "url" and a "token".
		Map<String, String> link = previewLink(document);
		assertThat(link.get("url")).isEqualTo(portal + "/preview");
		// A second request for the same document gives the same token.
		assertThat(previewLink(document).get("token")).isEqualTo(link.get("token"));

		String preview = "/preview/document/" + link.get("token");
		// Fetched with getForObject and no bearer header; the token in the path is all that the
		// request carries.
		YElement shown = json.readValue(rest.getForObject(preview, String.class), YElement.class);
		// the ancestors are built again from the hierarchy, with the journal's cover
		assertThat(shown.getStructures().get(0).getAncestors().get(0).getContents()).hasSize(1);
		// Content is resolved by its location under the same token.
		assertThat(rest.getForObject(preview + "/content/preview-notes", byte[].class)).isEqualTo(TEXT);
		// Posted with no body, this link is the portal's resource base.
		assertThat(map(HttpMethod.POST, "/preview/orginal/link")).containsEntry("url", portal + "/resource/");
	}

	/**
	 * The body is JSON text that is already written, so the JSON content type is set by hand; a
	 * plain String body would otherwise be sent as text.
	 */
	private Map<String, String> previewLink(CurrentDocumentBean document) throws Exception {
		HttpHeaders headers = headers();
		headers.setContentType(MediaType.APPLICATION_JSON);
		return rest.exchange("/preview/current/link", HttpMethod.POST, new HttpEntity<>(json.writeValueAsString(document), headers),
				Map.class).getBody();
	}

	/**
	 * The raw Map body is cast to String values, unchecked.
	 */
	private Map<String, String> map(HttpMethod method, String path) {
		return call(method, path, null, Map.class).getBody();
	}

	/**
	 * Name and location are the same string, and the data is always TEXT.
	 */
	private static JupiterDocumentAttachmentEntity entity(String location) {
		JupiterDocumentAttachmentEntity entity = new JupiterDocumentAttachmentEntity();
		entity.setLocation(location);
		entity.setName(location);
		entity.setData(TEXT);
		return entity;
	}

	/**
	 * Builds the multipart part by hand: a form-data disposition named "file" with the given file
	 * name and content type, which the server later reports back. Asserts OK before returning.
	 */
	private ResponseEntity<String> upload(String name, MediaType type, byte[] data) {
		HttpHeaders part = new HttpHeaders();
		part.setContentType(type);
		part.setContentDispositionFormData("file", name);
		MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		form.add("file", new HttpEntity<>(data, part));
		HttpHeaders headers = headers();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);
		ResponseEntity<String> response = rest.exchange("/upload", HttpMethod.POST, new HttpEntity<>(form, headers), String.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response;
	}

	/**
	 * GET that must answer 200, returning only the body.
	 */
	private byte[] content(String path) {
		ResponseEntity<byte[]> response = call(HttpMethod.GET, path, null, byte[].class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response.getBody();
	}

	/**
	 * Every request here goes through this method or headers(), so each one carries the cached
	 * bearer token.
	 */
	private <T> ResponseEntity<T> call(HttpMethod method, String path, Object body, Class<T> type) {
		return rest.exchange(path, method, new HttpEntity<>(body, headers()), type);
	}

	private HttpHeaders headers() {
		// Login happens only once per test instance; later calls reuse the token.
		if (token == null) {
			token = TestClient.token(rest, "admin@example.com", "admin");
		}
		HttpHeaders headers = new HttpHeaders();
		headers.setBearerAuth(token);
		return headers;
	}
}

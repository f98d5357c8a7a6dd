/*
 * Calls the bibliography parsing, affiliation parsing and PDF-to-article endpoints over HTTP with
 * an administrator token, and checks the parsed attributes. Parsed references come back as a list
 * of maps, whose "attributes" lists hold key/value pairs; values() flattens these for one key
 * across all references. PDF processing runs on the asyncTaskExecutor pool, so processPdf polls
 * that pool until it is idle and then reads the resulting document from storage as an
 * administrator. issue() builds a journal, volume and issue chain through the storage service in a
 * database from TestClient.database, and gives the parent that articles are made under.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static pl.edu.sybeto.jupiter.TestClient.call;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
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
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.jupiter.services.storage.DocumentStorageService;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

/**
 * Bibliography parsing and PDF metadata extraction, as a client calls them (the seeded super
 * administrator, data.sql).
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@SuppressWarnings({ "unchecked", "rawtypes" })
class BibliographyAndCermineJobsTest {

	// Two entries. The braces inside the first title must vanish from the parsed title, and the
	// second entry's year is bare, not braced.
	private static final String BIBTEX = "@article{smith01, author={Smith, John and Doe, Jane}, title={Parsing {BibTeX} references},"
			+ " journal={J. Test}, year={2001}, volume={12}}\n\n@book{kowalski99, author={Kowalski, Jan}, title={Bibliografia}, year=1999}\n";
	// Two records, each closed by ER. The second has no volume, which leaves an empty slot in the
	// generated reference text.
	private static final String RIS = "TY  - JOUR\nAU  - Smith, John\nAU  - Doe, Jane\nTI  - Parsing references\nPY  - 2001\nVL  - 12\nER  - \n"
			+ "TY  - BOOK\nAU  - Kowalski, Jan\nTI  - Bibliografia\nPY  - 1999\nER  - \n";
	// Two references in blocks that a blank line separates. The first block spans two lines, and
	// each block starts with a number, "1." or "[2]". That makes three non-empty lines in all.
	private static final String TEXT = "1. Smith J., Doe J. (2001) Parsing references.\n   J. Test 12(3), 45-67.\n\n"
			+ "[2] Kowalski J. (1999) Bibliografia. Warszawa.\n";

	// Dataset of the database that this test class makes for its articles.
	private static final String DATASET = "cermine-articles";

	@Autowired
	private TestRestTemplate rest;

	// Storage service used directly, inside TestClient.asAdmin, to build issues and to read
	// processed documents.
	@Autowired
	private DocumentStorageService storage;

	// Loaded by TestClient.asAdmin to act as the administrator.
	@Autowired
	private UserDetailsService users;

	// Passed with the hierarchy repository to TestClient.database, which sets up a database for a
	// dataset and workflow.
	@Autowired
	private JupiterUserGroupRepository groups;

	@Autowired
	private HierarchyRepository hierarchies;

	// The pool the PDF processing runs on. Its active count and queue tell processPdf when the
	// work is done.
	@Autowired
	@Qualifier("asyncTaskExecutor")
	private ThreadPoolTaskExecutor executor;

	@Test
	void aTextGivesItsReferencesInTheFormatAskedOrFound() {
		String token = token();
		// The explicit BIBTEXT format and detection from an empty query must give the same
		// references.
		for (String format : new String[] { "?format=BIBTEXT", "" }) {
			List<Map> references = parse(token, format, BIBTEX);
			// containsExactly also fixes the order: references come in input order.
			assertThat(values(references, "reference-parsed-title")).containsExactly("Parsing BibTeX references", "Bibliografia");
			// Authors are flattened across both references, in order.
			assertThat(values(references, "reference-parsed-author")).containsExactly("Smith, John", "Doe, Jane", "Kowalski, Jan");
		}
		for (String format : new String[] { "?format=RIS", "" }) {
			List<Map> references = parse(token, format, RIS);
			assertThat(values(references, "reference-parsed-title")).containsExactly("Parsing references", "Bibliografia");
			// Reference text is generated as authors, a colon, the title, the volume and the year
			// in parentheses. The book has no volume, which leaves two spaces before its year.
			assertThat(values(references, "reference-text")).containsExactly("Smith, John, Doe, Jane: Parsing references, 12 (2001)",
					"Kowalski, Jan: Bibliografia,  (1999)");
		}
		// plain text: lines of a block joined, numbers taken away, one reference a block
		List<Map> references = parse(token, "?format=TEXT", TEXT);
		// With TEXT forced, the lines of a block are joined by a space and the leading "1." and
		// "[2]" are removed.
		assertThat(values(references, "reference-text")).containsExactly(
				"Smith J., Doe J. (2001) Parsing references. J. Test 12(3), 45-67.", "Kowalski J. (1999) Bibliografia. Warszawa.");
		// The year is parsed out of each cleaned reference.
		assertThat(values(references, "reference-parsed-year")).containsExactly("2001", "1999");
		// found as plain text by its start, but not preprocessed: a reference a line
		assertThat(parse(token, "", TEXT)).hasSize(3);

		// Text in the wrong explicit format answers OK with no references, not an error.
		assertThat(parse(token, "?format=RIS", BIBTEX)).isEmpty();
		assertThat(parse(token, "?format=BIBTEXT", TEXT)).isEmpty();
	}

	@Test
	void anUploadedFileGivesItsReferences() {
		String token = token();
		// The .bib file, parsed by its upload id with no format, is detected as BibTeX and gives
		// both years.
		assertThat(values(parseFile(token, "refs.bib", BIBTEX, ""), "reference-parsed-year")).containsExactly("2001", "1999");
		// The plain text file gives three references, one for each non-empty line.
		assertThat(parseFile(token, "refs.txt", TEXT, "")).hasSize(3);
	}

	@Test
	void anAffiliationTextGivesItsParts() {
		// The affiliation text is posted as a raw String body.
		ResponseEntity<Map> affiliation = call(rest, HttpMethod.POST, "/cermine/generateAffiliation", token(),
				"Department of Physics, University of Warsaw, Pasteura 5, 02-093 Warszawa, Poland, jan.kowalski@uw.edu.pl", Map.class);
		assertThat(affiliation.getStatusCode()).isEqualTo(HttpStatus.OK);
		// Attributes come in text order. The street and the postal line become two separate
		// address attributes.
		assertThat(((List<Map>) affiliation.getBody().get("attributes")).stream().map(a -> a.get("key") + "=" + a.get("value")))
				.containsExactly("department=Department of Physics", "institution=University of Warsaw", "address=Pasteura 5",
						"address=02-093 Warszawa", "country=Poland", "email=jan.kowalski@uw.edu.pl");
	}

	@Test
	void aPdfUnderAnIssueBecomesAnArticleWithItAsItsAttachment() throws Exception {
		String token = token();
		// A fresh database with the ACCEPTANCE workflow gives the issue that the article is made
		// under.
		String issue = issue(TestClient.database(hierarchies, groups, DATASET, WorkflowType.ACCEPTANCE));
		// The lines are laid out like an article's first page: title, authors with affiliation
		// marks, two numbered affiliations, abstract and keywords.
		byte[] pdf = pdf("Reading Metadata from Articles", "Jan Kowalski 1, Anna Nowak 2",
				"1 Katedra Fizyki, Uniwersytet Warszawski, Pasteura 5, 02-093 Warszawa, Polska",
				"2 Department of Chemistry, University of Oxford, Oxford, United Kingdom",
				"Abstract: We read the title, the authors and the abstract of an article.", "Keywords: metadata, PDF, articles");
		// The PDF is uploaded first, and its file id is passed with the parent issue.
		CurrentDocumentBean article = processPdf(token, upload(token, "article.pdf", pdf), issue);
		assertThat(article.getType()).isEqualTo(DocumentType.JOURNAL_ARTICLE);
		// The uploaded PDF becomes the only attachment, named after the file.
		assertThat(article.getAttachments()).extracting(DocumentAttachmentBean::getName).containsExactly("article.pdf");
		YElement element = article.getyElement();
		// The issue is among the ancestors, so the article sits under the parent given.
		assertThat(element.getStructures().get(0).getAncestors()).extracting(YAncestor::getIdentity).contains(issue);
		assertThat(element.getNames()).extracting(YName::getText).containsExactly("Reading Metadata from Articles");
		// The marks 1 and 2 are stripped from the author names.
		assertThat(element.getContributors()).extracting(c -> c.getOneName().getText()).containsExactly("Jan Kowalski", "Anna Nowak");
		// Only the first affiliation is checked; its leading mark is dropped and its parts follow
		// the text order.
		assertThat(element.getAffiliations().get(0).getAttributes()).extracting(a -> a.getKey() + "=" + a.getValue()).containsExactly(
				"department=Katedra Fizyki", "institution=Uniwersytet Warszawski", "address=Pasteura 5", "address=02-093 Warszawa",
				"country=Polska");
		// The "Abstract:" label is not kept in the description.
		assertThat(element.getDescriptions()).extracting(YDescription::getRichText)
				.containsExactly(new YRichText("We read the title, the authors and the abstract of an article."));
		// The keywords line is split on commas into separate values, without its label.
		assertThat(element.getTagLists().get(0).getRichValues()).containsExactly(new YRichText("metadata"), new YRichText("PDF"),
				new YRichText("articles"));

		// a page without text holds no article: the call answers, as the document is made in the background, but none is made
		assertThat(processPdf(token, upload(token, "empty.pdf", pdf()), issue)).isNull();

		// BASIC keeps no current copy of a new document: the article is published at once, under its parent, with the PDF
		DatabaseEntity basic = TestClient.database(hierarchies, groups, "cermine-published", WorkflowType.BASIC);
		// The issue is built in a second database, one whose workflow is BASIC.
		String basicIssue = issue(basic);
		// The file id is kept, because the published attachment is located under it.
		String fileId = upload(token, "article.pdf", pdf);
		CurrentDocumentBean published = processPdf(token, fileId, basicIssue);
		// Published at once, the attachment's origin is INFONA, not the database.
		assertThat(published.getAttachments()).extracting(DocumentAttachmentBean::getName, DocumentAttachmentBean::getOrgin)
				.containsExactly(tuple("article.pdf", AttachmentOrgin.INFONA));
		// The platform serves the PDF under the new document's id, with the upload id as location.
		assertThat(call(rest, HttpMethod.GET, "/attachment/content/" + published.getIdentifier() + "/INFONA/" + fileId, token, null,
				byte[].class).getBody()).isEqualTo(pdf);
		// First page, up to ten entries, of the BASIC database's group documents.
		Map page = call(rest, HttpMethod.POST, "/administration/user/group/documents", token,
				Map.of("groupId", basic.getId(), "pageNo", 0, "pageSize", 10), Map.class).getBody();
		// The article's entry in that page must name the BASIC issue as its parent.
		assertThat((List<Map>) page.get("content")).filteredOn(document -> published.getIdentifier().equals(document.get("identifier")))
				.extracting(document -> document.get("parentId")).containsExactly(basicIssue);
	}

	// Posts the raw text. The query string carries the format, or nothing to let the server detect
	// it.
	private List<Map> parse(String token, String format, String text) {
		ResponseEntity<List> response = call(rest, HttpMethod.POST, "/bibliography/parse" + format, token, text, List.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response.getBody();
	}

	// Uploads the content, then parses it by file id with a GET. The format is appended to the
	// path as a query string.
	private List<Map> parseFile(String token, String name, String content, String format) {
		String fileId = upload(token, name, content.getBytes());
		ResponseEntity<List> response = call(rest, HttpMethod.GET, "/bibliography/parse/" + fileId + format, token, null, List.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response.getBody();
	}

	private String upload(String token, String name, byte[] content) {
		MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		// ByteArrayResource has no file name of its own. Overriding getFilename puts one into the
		// part's Content-Disposition, which a file upload needs.
		form.add("file", new ByteArrayResource(content) {
			@Override
			public String getFilename() {
				return name;
			}
		});
		// The id comes back as a JSON string, so its quotes are stripped.
		return call(rest, HttpMethod.POST, "/upload", token, form, String.class).getBody().replace("\"", "");
	}

	/** The document made of the PDF, once the background tasks have ended; null if none. */
	private CurrentDocumentBean processPdf(String token, String fileId, String parentId) throws InterruptedException {
		// The answer is the new document's id as a JSON string, given before the background work
		// ends.
		ResponseEntity<String> response = call(rest, HttpMethod.POST, "/cermine/processPdf", token,
				Map.of("fileId", fileId, "parentId", parentId), String.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		// Polls up to 100 times at 100 ms, about ten seconds, until the pool has no active thread
		// and an empty queue. After the last try it reads whatever is stored.
		for (int i = 0; i < 100 && (executor.getActiveCount() > 0 || !executor.getThreadPoolExecutor().getQueue().isEmpty()); i++) {
			Thread.sleep(100);
		}
		// The unquoted id from the response is looked up as an administrator.
		return TestClient.asAdmin(users, () -> storage.findDocumentById(response.getBody().replace("\"", ""), CurrentDocumentBean.class));
	}

	/** A one-page PDF with the lines given, one under another. */
	private static byte[] pdf(String... lines) throws IOException {
		// Both resources are closed by try-with-resources after the bytes are taken.
		try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage();
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.beginText();
				// Helvetica is one of the standard 14 fonts, so no font file is embedded.
				content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
				// newLine moves down by this leading, 16 points a line.
				content.setLeading(16);
				// Text starts 50 points from the left and 740 from the bottom of the page.
				content.newLineAtOffset(50, 740);
				for (String line : lines) {
					content.showText(line);
					content.newLine();
				}
				content.endText();
			}
			// Saved to memory while the document is still open.
			document.save(out);
			return out.toByteArray();
		}
	}

	/** An issue of a volume of a journal, in the test's own database given. */
	private String issue(DatabaseEntity database) {
		return TestClient.asAdmin(users, () -> {
			// The journal is prepared in the database's dataset and saved without validation.
			CurrentDocumentBean journal = storage.prepareDocument(database.getDataset(), DocumentType.JOURNAL_JOURNAL);
			journal.getyElement().addName(new YName("Journal of Articles").setType("canonical").setLanguage(YLanguage.English));
			String parent = storage.saveWithoutValidation(journal).getIdentifier();
			// Each level is made under the one before, so the loop ends holding the issue's id.
			for (DocumentType type : new DocumentType[] { DocumentType.JOURNAL_VOLUME, DocumentType.JOURNAL_ISSUE }) {
				CurrentDocumentBean document = storage.prepareDocument(parent, type);
				// Volume and issue are both named "1".
				document.getyElement().addName(new YName("1").setType("canonical"));
				parent = storage.saveWithoutValidation(document).getIdentifier();
			}
			return parent;
		});
	}

	// Keeps only attributes with the key, in reference order and then attribute order. References
	// without the key add nothing.
	private static List<Object> values(List<Map> references, String key) {
		return references.stream().flatMap(r -> ((List<Map>) r.get("attributes")).stream())
				.filter(a -> key.equals(a.get("key"))).map(a -> a.get("value")).collect(Collectors.toList());
	}

	// Logs in anew on every call; nothing is cached.
	private String token() {
		return TestClient.token(rest, "admin@example.com", "admin");
	}
}

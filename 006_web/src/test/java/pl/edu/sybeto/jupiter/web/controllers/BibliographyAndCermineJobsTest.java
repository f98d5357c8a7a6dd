package pl.edu.sybeto.jupiter.web.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import pl.edu.sybeto.jupiter.JupiterApplication;

/**
 * Bibliography parsing and PDF metadata extraction, as a client calls them (the seeded super
 * administrator, data.sql).
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@SuppressWarnings({ "unchecked", "rawtypes" })
class BibliographyAndCermineJobsTest {

	private static final String BIBTEX = "@article{smith01, author={Smith, John and Doe, Jane}, title={Parsing {BibTeX} references},"
			+ " journal={J. Test}, year={2001}, volume={12}}\n\n@book{kowalski99, author={Kowalski, Jan}, title={Bibliografia}, year=1999}\n";
	private static final String RIS = "TY  - JOUR\nAU  - Smith, John\nAU  - Doe, Jane\nTI  - Parsing references\nPY  - 2001\nVL  - 12\nER  - \n"
			+ "TY  - BOOK\nAU  - Kowalski, Jan\nTI  - Bibliografia\nPY  - 1999\nER  - \n";
	private static final String TEXT = "1. Smith J., Doe J. (2001) Parsing references.\n   J. Test 12(3), 45-67.\n\n"
			+ "[2] Kowalski J. (1999) Bibliografia. Warszawa.\n";

	@Autowired
	private TestRestTemplate rest;

	@Test
	void aTextGivesItsReferencesInTheFormatAskedOrFound() {
		String token = token();
		for (String format : new String[] { "?format=BIBTEXT", "" }) {
			List<Map> references = parse(token, format, BIBTEX);
			assertThat(values(references, "reference-parsed-title")).containsExactly("Parsing BibTeX references", "Bibliografia");
			assertThat(values(references, "reference-parsed-author")).containsExactly("Smith, John", "Doe, Jane", "Kowalski, Jan");
		}
		for (String format : new String[] { "?format=RIS", "" }) {
			List<Map> references = parse(token, format, RIS);
			assertThat(values(references, "reference-parsed-title")).containsExactly("Parsing references", "Bibliografia");
			assertThat(values(references, "reference-text")).containsExactly("Smith, John, Doe, Jane: Parsing references, 12 (2001)",
					"Kowalski, Jan: Bibliografia,  (1999)");
		}
		// plain text: lines of a block joined, numbers taken away, one reference a block
		List<Map> references = parse(token, "?format=TEXT", TEXT);
		assertThat(values(references, "reference-text")).containsExactly(
				"Smith J., Doe J. (2001) Parsing references. J. Test 12(3), 45-67.", "Kowalski J. (1999) Bibliografia. Warszawa.");
		assertThat(values(references, "reference-parsed-year")).containsExactly("2001", "1999");
		// found as plain text by its start, but not preprocessed: a reference a line
		assertThat(parse(token, "", TEXT)).hasSize(3);

		assertThat(parse(token, "?format=RIS", BIBTEX)).isEmpty();
		assertThat(parse(token, "?format=BIBTEXT", TEXT)).isEmpty();
	}

	@Test
	void anUploadedFileGivesItsReferences() {
		String token = token();
		assertThat(values(parseFile(token, "refs.bib", BIBTEX, ""), "reference-parsed-year")).containsExactly("2001", "1999");
		assertThat(values(parseFile(token, "refs.ris", RIS, "?format=RIS"), "reference-parsed-volume")).containsExactly("12");
		assertThat(parseFile(token, "refs.txt", TEXT, "")).hasSize(3);
		assertThat(parseFile(token, "refs.txt", RIS, "?format=BIBTEXT")).isEmpty();
	}

	@Test
	void anAffiliationTextGivesItsParts() {
		ResponseEntity<Map> affiliation = call(HttpMethod.POST, "/cermine/generateAffiliation", token(),
				"Department of Physics, University of Warsaw, Pasteura 5, 02-093 Warszawa, Poland, jan.kowalski@uw.edu.pl", Map.class);
		assertThat(affiliation.getStatusCode()).isEqualTo(HttpStatus.OK);
		assertThat(((List<Map>) affiliation.getBody().get("attributes")).stream().map(a -> a.get("key") + "=" + a.get("value")))
				.containsExactly("department=Department of Physics", "institution=University of Warsaw", "address=Pasteura 5",
						"address=02-093 Warszawa", "country=Poland", "email=jan.kowalski@uw.edu.pl");
	}

	private List<Map> parse(String token, String format, String text) {
		ResponseEntity<List> response = call(HttpMethod.POST, "/bibliography/parse" + format, token, text, List.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response.getBody();
	}

	private List<Map> parseFile(String token, String name, String content, String format) {
		MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		form.add("file", new ByteArrayResource(content.getBytes()) {
			@Override
			public String getFilename() {
				return name;
			}
		});
		String fileId = call(HttpMethod.POST, "/upload", token, form, String.class).getBody().replace("\"", "");
		ResponseEntity<List> response = call(HttpMethod.GET, "/bibliography/parse/" + fileId + format, token, null, List.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response.getBody();
	}

	private static List<Object> values(List<Map> references, String key) {
		return references.stream().flatMap(r -> ((List<Map>) r.get("attributes")).stream())
				.filter(a -> key.equals(a.get("key"))).map(a -> a.get("value")).collect(Collectors.toList());
	}

	private String token() {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("username", "admin@example.com");
		form.add("password", "admin");
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		String refreshToken = rest.postForEntity("/login", new HttpEntity<>(form, headers), String.class).getBody().replace("\"", "");
		return call(HttpMethod.GET, "/token/get/authToken", refreshToken, null, String.class).getBody().replace("\"", "");
	}

	private <T> ResponseEntity<T> call(HttpMethod method, String path, String token, Object body, Class<T> type) {
		HttpHeaders headers = new HttpHeaders();
		headers.setBearerAuth(token);
		if (body instanceof String) {
			headers.setContentType(new MediaType(MediaType.TEXT_PLAIN, java.nio.charset.StandardCharsets.UTF_8));
		}
		return rest.exchange(path, method, new HttpEntity<>(body, headers), type);
	}
}

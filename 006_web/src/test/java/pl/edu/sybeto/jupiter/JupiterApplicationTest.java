/*
 * Starts the whole program on a random port with the test profile and checks, through real HTTP
 * GETs, which language's index page comes back for paths that no controller answers.
 */
package pl.edu.sybeto.jupiter;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;


@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class JupiterApplicationTest {

	@Autowired
	private TestRestTemplate rest;

	@Test
	void forwardsUnknownPathsToTheLanguageIndex() {
		// A path under /en picks English without a header, and a language path beats the header,
		// as /en with pl shows.
		assertPage("/en/journals/1", null, "en");
		assertPage("/en", "pl", "en");
		assertPage("/some/route", "en", "en");
		// Other paths follow Accept-Language: "de, en;q=0.5" still gives en, while no header or
		// only de falls back to pl.
		assertPage("/some/route", "de, en;q=0.5", "en");
		assertPage("/some/route", null, "pl");
		assertPage("/some/route", "de", "pl");
		assertPage("/entry", "pl", "pl");
	}

	private void assertPage(String path, String acceptLanguage, String language) {
		HttpHeaders headers = new HttpHeaders();
		if (acceptLanguage != null) {
			headers.set(HttpHeaders.ACCEPT_LANGUAGE, acceptLanguage);
		}
		ResponseEntity<String> response = rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		// The page is judged only by the lang attribute of its html tag, so the body must contain
		// that tag exactly as written here.
		assertThat(response.getBody()).contains("<html lang=\"" + language + "\">");
	}
}

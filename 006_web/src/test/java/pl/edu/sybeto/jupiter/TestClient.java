package pl.edu.sybeto.jupiter;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;

/**
 * The tests' client of the program: its login, its tokens and its calls with a bearer token; and a
 * test's own database, made directly through the repositories, and the seeded super administrator
 * (data.sql) as the caller of services.
 */
public final class TestClient {

	private TestClient() {
	}

	/** The login's answer: the refresh token, as a JSON string. */
	public static ResponseEntity<String> login(TestRestTemplate rest, String username, String password) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("username", username);
		form.add("password", password);
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		return rest.postForEntity("/login", new HttpEntity<>(form, headers), String.class);
	}

	public static String refreshToken(TestRestTemplate rest, String username, String password) {
		// The login answers the token as a JSON string. Stripping the quotes leaves the bare
		// token.
		return login(rest, username, password).getBody().replace("\"", "");
	}

	/** The auth token of the user, through the login's refresh token. */
	public static String token(TestRestTemplate rest, String username, String password) {
		// The refresh token goes as the bearer for an auth token, which also comes back quoted.
		return call(rest, HttpMethod.GET, "/token/get/authToken", refreshToken(rest, username, password), null, String.class).getBody()
				.replace("\"", "");
	}

	/** A call with the token, if any; a string goes as plain text. */
	public static <T> ResponseEntity<T> call(TestRestTemplate rest, HttpMethod method, String path, String token, Object body, Class<T> type) {
		HttpHeaders headers = new HttpHeaders();
		if (token != null) {
			headers.setBearerAuth(token);
		}
		if (body instanceof String) {
			// Plain text, so a string body is not sent as JSON. UTF-8 rather than the converter's
			// default ISO-8859-1 keeps non-Latin characters intact.
			headers.setContentType(new MediaType(MediaType.TEXT_PLAIN, StandardCharsets.UTF_8));
		}
		return rest.exchange(path, method, new HttpEntity<>(body, headers), type);
	}

	/** A database of the dataset, with a hierarchy of no levels and the workflow given. */
	public static DatabaseEntity database(HierarchyRepository hierarchies, JupiterUserGroupRepository groups, String dataset,
			WorkflowType workflow) {
		HierarchyEntity hierarchy = new HierarchyEntity();
		// Hierarchy and database are both named after the dataset, so one string keeps a test's
		// data apart.
		hierarchy.setName(dataset);
		DatabaseEntity database = new DatabaseEntity();
		database.setName(dataset);
		database.setDataset(dataset);
		database.setWorkflowType(workflow);
		// Saved first, so the database refers to a stored hierarchy.
		database.setHierarchy(hierarchies.save(hierarchy));
		return groups.save(database);
	}

	public static <T> T asAdmin(UserDetailsService users, Supplier<T> action) {
		// Seeded by data.sql, so the test profile must load it.
		UserDetails admin = users.loadUserByUsername("admin@example.com");
		// A token with the admin's authorities, as if logged in. No password is needed.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(admin, null, admin.getAuthorities()));
		try {
			return action.get();
		} finally {
			// Cleared even when the action throws, so the admin does not stay on this thread for
			// later calls.
			SecurityContextHolder.clearContext();
		}
	}
}

/*
 * Exercises login, tokens, user administration and the password reset over HTTP on a random port,
 * with GreenMail's SMTP server registered as a JUnit extension so the mail the application sends
 * can be read back. Tests log in with TestClient.login and call endpoints with TestClient.call.
 * createUser and userMap wrap the save endpoint and require an OK status, and token strips the
 * quotes from a token returned as a JSON string. Roles and permissions are checked by decoding a
 * token and splitting its space-separated scope claim. Each test creates users under its own
 * usernames.
 */
package pl.edu.sybeto.jupiter.web.security;

import static org.assertj.core.api.Assertions.assertThat;
import static pl.edu.sybeto.jupiter.TestClient.call;
import static pl.edu.sybeto.jupiter.TestClient.login;

import com.auth0.jwt.JWT;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ActiveProfiles;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.TestClient;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;

/**
 * Login, tokens, users and the password reset, as a client calls them; the seeded super
 * administrator (data.sql) logs in.
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@SuppressWarnings("unchecked")
class UserJobsTest {

	/**
	 * Username of the seeded super administrator; its password is admin.
	 */
	private static final String ADMIN = "admin@example.com";

	/**
	 * A GreenMail SMTP server on its test setup; the reset test reads the messages the application
	 * sends to it.
	 */
	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private JupiterUserGroupRepository groups;

	@Autowired
	private HierarchyRepository hierarchies;

	@Autowired
	private JupiterUserService userService;

	@Test
	void loginGivesARefreshTokenWithTheRolesTheHierarchyReaches() {
		// The login answer is a refresh token, whose scope claim lists the caller's roles and
		// permissions.
		ResponseEntity<String> login = login(rest, ADMIN, "admin");
		assertThat(login.getStatusCode()).isEqualTo(HttpStatus.OK);
		// contains only requires these entries to be present, so further scopes do not fail the
		// check.
		assertThat(JWT.decode(token(login)).getClaim("scope").asString().split(" ")).contains("ROLE_SUPER_ADMIN",
				"ROLE_DATABASE_ADMIN", "ROLE_PUBLISHER_ADMIN", "ROLE_USER", "PERM_MANAGE_DATABASE", "PERM_CREATE_TOP_LEVEL",
				"PERM_CONFIRM", "PERM_VIEW");

		// a publisher editor edits, but does not confirm or delete as a redactor does
		createUser(adminToken(), "publisher.editor@example.com", "ROLE_PUBLISHER_EDITOR", null);
		// The new user's token includes ROLE_EDITOR and PERM_EDIT beside its own role, but neither
		// the redactor role nor PERM_CONFIRM.
		assertThat(JWT.decode(token(login(rest, "publisher.editor@example.com", "secret"))).getClaim("scope").asString().split(" "))
				.contains("ROLE_PUBLISHER_EDITOR", "ROLE_EDITOR", "PERM_EDIT").doesNotContain("ROLE_PUBLISHER_REDACTOR", "PERM_CONFIRM");

		// A wrong password and an unknown username both give 401.
		assertThat(login(rest, ADMIN, "wrong").getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
		assertThat(login(rest, "nobody@example.com", "admin").getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
	}

	@Test
	void aRefreshTokenGivesTokensAndNoOrABadTokenIsRefused() {
		// The token from login serves as the refresh token for the calls below.
		String refreshToken = adminToken();
		ResponseEntity<String> authToken = call(rest, HttpMethod.GET, "/token/get/authToken", refreshToken, null, String.class);
		assertThat(authToken.getStatusCode()).isEqualTo(HttpStatus.OK);
		assertThat(JWT.decode(token(authToken)).getSubject()).isEqualTo(ADMIN);
		// An auth token carries the subject but no scope claim; the roles come back only in a
		// refresh token obtained by presenting the auth token.
		assertThat(JWT.decode(token(authToken)).getClaim("scope").isNull()).isTrue();
		ResponseEntity<String> refreshed = call(rest, HttpMethod.GET, "/token/get/refreshToken", token(authToken), null, String.class);
		assertThat(JWT.decode(token(refreshed)).getClaim("scope").asString()).contains("ROLE_SUPER_ADMIN");

		// Without a token the endpoint answers 401.
		assertThat(call(rest, HttpMethod.GET, "/token/get/authToken", null, null, String.class).getStatusCode())
				.isEqualTo(HttpStatus.UNAUTHORIZED);
		// Keeps header and payload and swaps the signature for AAAA: h.p.s becomes h.p.AAAA, so
		// the claims are intact but the signature does not verify.
		String forged = refreshToken.substring(0, refreshToken.lastIndexOf('.') + 1) + "AAAA";
		assertThat(call(rest, HttpMethod.GET, "/token/get/authToken", forged, null, String.class).getStatusCode())
				.isEqualTo(HttpStatus.UNAUTHORIZED);
	}

	@Test
	void theSuperAdministratorFindsGetsCreatesAndChangesUsers() {
		String token = adminToken();
		// A database group for the dataset users, created with no workflow type.
		Long groupId = TestClient.database(hierarchies, groups, "users", null).getId();
		Map<String, Object> created = createUser(token, "first.user@example.com", "ROLE_DATABASE_EDITOR", groupId);
		createUser(token, "second.user@example.com", "ROLE_DATABASE_EDITOR", groupId);
		assertThat(created).containsEntry("username", "first.user@example.com").doesNotContainKey("password");
		// intValue because a small JSON number read into a Map comes back as an Integer, and
		// containsEntry compares with equals.
		assertThat((Map<String, Object>) created.get("group")).containsEntry("id", groupId.intValue());

		// The test expects the filter .USER@ to match both first.user@ and second.user@ despite
		// the case; a page size of 1 returns one user while totalElements counts both.
		Map<?, ?> page = call(rest, HttpMethod.POST, "/administration/users/find", token,
				Map.of("username", ".USER@", "pageNo", 0, "pageSize", 1), Map.class).getBody();
		assertThat(page.get("totalElements")).isEqualTo(2);
		assertThat((List<?>) page.get("content")).hasSize(1);

		// Read through Number, since the id may arrive as an Integer or a Long depending on its
		// size.
		Long id = ((Number) created.get("id")).longValue();
		Map<String, Object> user = userMap(call(rest, HttpMethod.GET, "/administration/users/get/" + id, token, null, Map.class));
		assertThat(user).containsEntry("role", "ROLE_DATABASE_EDITOR").doesNotContainKey("password");
		// The map read back is edited and sent whole to save, so every field but the role stays as
		// stored.
		user.put("role", "ROLE_DATABASE_REDACTOR");
		Map<String, Object> changed = userMap(call(rest, HttpMethod.POST, "/administration/users/save", token, user, Map.class));
		assertThat(changed).containsEntry("id", id.intValue()).containsEntry("role", "ROLE_DATABASE_REDACTOR")
				.containsEntry("enabled", true).doesNotContainKey("password");
		// The map sent to save had no password key, yet the user still logs in with the original
		// one.
		assertThat(login(rest, "first.user@example.com", "secret").getStatusCode()).isEqualTo(HttpStatus.OK);

		// an administrator of a database changes no user outside it, such as the super administrator
		createUser(token, "users.admin@example.com", "ROLE_DATABASE_ADMIN", groupId);
		// User 0 is the super administrator; it is rewritten into the admin's database as an
		// editor, and the save must still be refused.
		Map<String, Object> superAdmin = userMap(call(rest, HttpMethod.GET, "/administration/users/get/0", token, null, Map.class));
		superAdmin.put("role", "ROLE_DATABASE_EDITOR");
		superAdmin.put("group", Map.of("id", groupId, "groupType", "DATABASE"));
		// Token of the database admin, who tries the changes below.
		String usersAdmin = token(login(rest, "users.admin@example.com", "secret"));
		assertThat(call(rest, HttpMethod.POST, "/administration/users/save", usersAdmin, superAdmin, Map.class).getStatusCode())
				.isEqualTo(HttpStatus.FORBIDDEN);
		// nor makes a super administrator, who keeps no group
		assertThat(call(rest, HttpMethod.POST, "/administration/users/save", usersAdmin, Map.of("username", "made.super@example.com",
				"password", "secret", "role", "ROLE_SUPER_ADMIN"), Map.class).getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
		// first.user does belong to the admin's database, but raising it to super administrator is
		// refused too.
		user.put("role", "ROLE_SUPER_ADMIN");
		assertThat(call(rest, HttpMethod.POST, "/administration/users/save", usersAdmin, user, Map.class).getStatusCode())
				.isEqualTo(HttpStatus.FORBIDDEN);
	}

	@Test
	void resetPasswordMailsANewPasswordThatLogsIn() throws Exception {
		// A user without a group, which the reset below targets.
		createUser(adminToken(), "forgetful@example.com", "ROLE_DATABASE_EDITOR", null);

		// Every request answers OK, the unknown user and the malformed address included; only the
		// known user is mailed.
		for (String login : Arrays.asList("unknown@example.com", "not a mail address", "forgetful@example.com")) {
			assertThat(call(rest, HttpMethod.POST, "/resetPassword", null, Map.of("login", login), String.class).getStatusCode())
					.isEqualTo(HttpStatus.OK);
		}
		// Exactly one mail: the two invalid logins sent none.
		assertThat(mail.getReceivedMessages()).hasSize(1);
		assertThat(mail.getReceivedMessages()[0].getAllRecipients()[0].toString()).isEqualTo("forgetful@example.com");
		// Captures the run of word characters after the label; for a body containing New password:
		// Ab12cd, group 1 is Ab12cd.
		Matcher password = Pattern.compile("New password: (\\w+)").matcher(GreenMailUtil.getBody(mail.getReceivedMessages()[0]));
		assertThat(password.find()).isTrue();
		assertThat(login(rest, "forgetful@example.com", password.group(1)).getStatusCode()).isEqualTo(HttpStatus.OK);
		// After the reset the old password is refused.
		assertThat(login(rest, "forgetful@example.com", "secret").getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);

		// the reset runs as the user whose password it saves, and leaves the caller's context as it was
		assertThat(userService.resetPassword("forgetful@example.com")).isTrue();
		// No authentication was set before the call, so none may remain after it.
		assertThat(SecurityContextHolder.getContext().getAuthentication()).isNull();
	}

	/**
	 * The map is copied into a HashMap because Map.of is immutable and the group may need adding.
	 * Every user gets the password secret, which later logins rely on.
	 */
	private Map<String, Object> createUser(String token, String username, String role, Long groupId) {
		Map<String, Object> user = new java.util.HashMap<>(Map.of("username", username, "password", "secret", "role", role));
		if (groupId != null) {
			user.put("group", Map.of("id", groupId, "groupType", "DATABASE"));
		}
		return userMap(call(rest, HttpMethod.POST, "/administration/users/save", token, user, Map.class));
	}

	/**
	 * Fails the test unless the call answered OK, then returns the body as a map.
	 */
	private Map<String, Object> userMap(ResponseEntity<Map> response) {
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		return response.getBody();
	}

	/**
	 * Logs in as the seeded super administrator and returns its refresh token.
	 */
	private String adminToken() {
		return token(login(rest, ADMIN, "admin"));
	}

	/** A token comes as a JSON string. */
	private static String token(ResponseEntity<String> response) {
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		// The body is the token in JSON string quotes; removing them turns "h.p.s" into h.p.s.
		return response.getBody().replace("\"", "");
	}
}

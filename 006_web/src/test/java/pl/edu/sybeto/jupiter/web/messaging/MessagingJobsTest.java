/*
 * Starts the whole application on a random port and drives its STOMP messaging over a real
 * WebSocket, as a browser client would. Each test gets a token through TestClient and opens a
 * session with connect, which puts the token in the handshake as a bearer header. It then
 * subscribes destinations with subscribe; frames pile up in the returned queues, and the test
 * polls them with a ten-second timeout. The first test raises events directly through the
 * publishing listener and the event publisher while a security context built from the token is
 * set. The second saves a document through storage and waits for the notification that follows.
 */
package pl.edu.sybeto.jupiter.web.messaging;

import static org.assertj.core.api.Assertions.assertThat;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.auth0.spring.security.api.authentication.PreAuthenticatedAuthenticationJsonWebToken;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.HttpMethod;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.TestClient;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.events.DocumentChangedEvent;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessState;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentStorageService;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.jupiter.services.publishing.PublicationProcessListener;
import pl.edu.sybeto.jupiter.services.publishing.TransactionalPublishingService;
import pl.edu.sybeto.jupiter.web.security.UserDetailsJwtAuthenticationProvider;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;

/**
 * Notifications and live messages: a STOMP client that connected with the admin's token receives
 * the notification of a finished publishing, and the change of a document on its topic, signed
 * with the caller's token; a document edited in a FULL database asks its database's admin for
 * confirmation.
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class MessagingJobsTest {

	/**
	 * The port picked at startup; connect builds the WebSocket URL from it and endpoint.
	 */
	@LocalServerPort
	private int port;

	/**
	 * Path of the STOMP endpoint, taken from the application's configuration under the test
	 * profile.
	 */
	@Value("${jupiter.messaging.endpoint}")
	private String endpoint;

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private ApplicationEventPublisher events;

	@Autowired
	private TransactionalPublishingService publishing;

	@Autowired
	private PublicationProcessListener processListener;

	/**
	 * Authenticates the token the same way incoming requests are, so service calls made directly
	 * from the test run as the admin.
	 */
	@Autowired
	private UserDetailsJwtAuthenticationProvider jwtProvider;

	@Autowired
	private DocumentStorageService storage;

	/**
	 * Handed to TestClient.asAdmin to run the document save as an administrator.
	 */
	@Autowired
	private UserDetailsService users;

	@Autowired
	private JupiterUserGroupRepository groups;

	/**
	 * Together with groups, handed to TestClient.database to create a database group for a
	 * dataset.
	 */
	@Autowired
	private HierarchyRepository hierarchies;

	@Test
	@SuppressWarnings("unchecked")
	void aSubscribedUserReceivesItsNotificationsAndTheDocumentChanges() throws Exception {
		String token = TestClient.token(rest, "admin@example.com", "admin");

		StompSession session = connect(token);
		// A user destination: only messages addressed to the user who connected with this token
		// reach this queue.
		BlockingQueue<Map<String, Object>> notifications = subscribe(session, "/user/queue/notification");
		BlockingQueue<Map<String, Object>> changes = subscribe(session, "/topic/documentChanged");
		// Gives the SUBSCRIBE frames time to reach the server before anything is sent; a message
		// sent before a subscription exists is not delivered to it.
		Thread.sleep(500);

		// the caller as the program's JWT filter authenticates it
		SecurityContextHolder.getContext().setAuthentication(jwtProvider.authenticate(PreAuthenticatedAuthenticationJsonWebToken.usingToken(token)));
		// The finally block clears the context, so the admin's authentication does not leak into
		// later tests running on this thread.
		try {
			// Created while the admin is the authenticated caller, so the process belongs to that
			// user.
			PublicationProcessBean process = publishing.createPublicationProcess("publishing-test");
			process.setEndDate(new Date());
			process.setState(PublicationProcessState.FINISHED);
			// as the publishing job reports the end of a process
			processListener.onChange(process, List.of());
			// poll returns null if nothing arrives within ten seconds, which the next assertion
			// turns into a plain failure.
			Map<String, Object> notification = notifications.poll(10, TimeUnit.SECONDS);
			assertThat(notification).isNotNull();
			// The converter read the whole message as a Map, so the payload, its nested beans and
			// its enums arrive as maps and strings; the state is therefore compared as the text
			// FINISHED.
			Map<String, Object> payload = (Map<String, Object>) notification.get("payload");
			assertThat(payload).containsEntry("type", "PUBLISHING_FINISHED");
			assertThat((Map<String, Object>) payload.get("publicationProcess")).containsEntry("state", "FINISHED");

			DocumentReferenceBean document = new DocumentReferenceBean();
			document.setIdentifier("doc-1");
			events.publishEvent(new DocumentChangedEvent(document));
			Map<String, Object> change = changes.poll(10, TimeUnit.SECONDS);
			assertThat((Map<String, Object>) change.get("payload")).containsEntry("identifier", "doc-1");
			// The signature must be the token's last dot-separated segment, the JWT's signature:
			// for a token h.p.s, lastIndexOf finds the second dot and substring yields s.
			assertThat(change).containsEntry("signature", token.substring(token.lastIndexOf('.') + 1));
		} finally {
			// Cleared before disconnecting, so the context is reset even if an assertion above
			// fails.
			SecurityContextHolder.clearContext();
		}
		session.disconnect();
	}

	@Test
	@SuppressWarnings("unchecked")
	void theDatabaseAdminIsAskedToConfirmADocumentEditedInAFullDatabase() throws Exception {
		String dataset = "messaging-full";
		// A database group with the FULL workflow for this test's own dataset, made directly
		// through the repositories.
		Long database = TestClient.database(hierarchies, groups, dataset, WorkflowType.FULL).getId();
		// The super administrator creates, over REST, an admin of that database, so the user the
		// confirmation request goes to exists before it connects.
		TestClient.call(rest, HttpMethod.POST, "/administration/users/save", TestClient.token(rest, "admin@example.com", "admin"),
				Map.of("username", "full.admin@example.com", "password", "secret", "role", "ROLE_DATABASE_ADMIN", "group",
						Map.of("id", database, "groupType", "DATABASE")), Map.class);
		// The session belongs to the new database admin, so its user queue receives only that
		// user's notifications.
		StompSession session = connect(TestClient.token(rest, "full.admin@example.com", "secret"));
		BlockingQueue<Map<String, Object>> notifications = subscribe(session, "/user/queue/notification");
		Thread.sleep(500);

		// TestClient.asAdmin runs the lambda as an administrator and returns its result, here the
		// identifier of the saved journal.
		String id = TestClient.asAdmin(users, () -> {
			CurrentDocumentBean journal = storage.prepareDocument(dataset, DocumentType.JOURNAL_JOURNAL);
			journal.getyElement().addName(new YName("Journal to confirm").setType("canonical").setLanguage(YLanguage.English));
			journal.getyElement().getIds().add(new YId().setScheme("bwmeta1.id-class.ISSN").setValue("1234-5678"));
			return storage.save(journal).getIdentifier();
		});
		Map<String, Object> notification = notifications.poll(10, TimeUnit.SECONDS);
		assertThat(notification).isNotNull();
		Map<String, Object> payload = (Map<String, Object>) notification.get("payload");
		assertThat(payload).containsEntry("type", "CONFIRMATION_REQUIRED");
		// The notification must name the very document just saved.
		assertThat((Map<String, Object>) payload.get("document")).containsEntry("identifier", id);
		session.disconnect();
	}

	/** A STOMP session that connected with the token. */
	private StompSession connect(String token) throws Exception {
		// MappingJackson2MessageConverter turns each JSON frame into the type getPayloadType
		// returns, here a Map.
		WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
		client.setMessageConverter(new MappingJackson2MessageConverter());
		WebSocketHttpHeaders handshake = new WebSocketHttpHeaders();
		// The token goes in the handshake's Authorization header, so the server knows the user
		// when the socket opens.
		handshake.setBearerAuth(token);
		// The empty handler adapter ignores session events; get waits up to ten seconds for the
		// connected session and throws if it does not come.
		return client.connect("ws://localhost:" + port + endpoint, handshake, new StompSessionHandlerAdapter() {
		}).get(10, TimeUnit.SECONDS);
	}

	/**
	 * Subscribes to destination and returns a queue that receives every frame's payload as a map,
	 * in arrival order.
	 */
	private static BlockingQueue<Map<String, Object>> subscribe(StompSession session, String destination) {
		BlockingQueue<Map<String, Object>> received = new LinkedBlockingQueue<>();
		session.subscribe(destination, new StompFrameHandler() {
			@Override
			public Type getPayloadType(StompHeaders headers) {
				return Map.class;
			}

			@Override
			@SuppressWarnings("unchecked")
			public void handleFrame(StompHeaders headers, Object payload) {
				// Runs on the client's receiving thread; the blocking queue hands each payload
				// over to the test thread, which waits in poll.
				received.add((Map<String, Object>) payload);
			}
		});
		return received;
	}
}

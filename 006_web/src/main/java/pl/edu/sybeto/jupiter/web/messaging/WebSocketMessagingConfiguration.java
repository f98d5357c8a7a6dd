/*
 * Spring calls the two configurer methods at startup to register the STOMP endpoint and the
 * broker. After that, the two event listeners pass each connect and disconnect to the shared
 * UserSessionManager, keyed by user name and session id. The broker's prefixes come from the three
 * destination properties, so changing a destination can change which prefixes the broker serves.
 */
package pl.edu.sybeto.jupiter.web.messaging;

import java.security.Principal;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.EventListener;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.messaging.AbstractSubProtocolEvent;
import org.springframework.web.socket.messaging.SessionConnectedEvent;
import org.springframework.web.socket.messaging.SessionDisconnectEvent;

import pl.edu.sybeto.jupiter.web.session.UserSessionManager;

/**
 * STOMP over WebSocket on jupiter.messaging.endpoint: a simple broker for the prefixes of the
 * jupiter.messaging.destinations.*, user destinations under /user (the user is the one whose bearer
 * token authenticated the handshake). The session manager learns of each session of a user.
 */
@Configuration
@EnableWebSocketMessageBroker
public class WebSocketMessagingConfiguration implements WebSocketMessageBrokerConfigurer {

	/**
	 * Path of the STOMP handshake endpoint, registered as it is given.
	 */
	@Value("${jupiter.messaging.endpoint}")
	private String endpoint;

	@Value("${jupiter.messaging.destinations.documentChanged}")
	private String documentChangedTopic;

	@Value("${jupiter.messaging.destinations.importNeedAttention}")
	private String importNeedAttentionTopic;

	@Value("${jupiter.messaging.destinations.notification}")
	private String notificationsTopic;

	@Autowired
	private UserSessionManager userSessionManager;

	@Override
	public void registerStompEndpoints(StompEndpointRegistry registry) {
		registry.addEndpoint(endpoint);
	}

	@Override
	public void configureMessageBroker(MessageBrokerRegistry registry) {
		// Each destination is cut at its second slash, so /topic/documents gives /topic; the
		// search starts at index 1 to skip the leading slash. Destinations that share a prefix
		// collapse into one through distinct. A destination without a second slash makes indexOf
		// return -1, and substring then throws, so each property needs at least two path segments.
		registry.enableSimpleBroker(Stream.of(documentChangedTopic, importNeedAttentionTopic, notificationsTopic)
				.map(d -> d.substring(0, d.indexOf('/', 1))).distinct().toArray(String[]::new));
		// Messages sent to /user/... are routed to the sessions of the user they name.
		registry.setUserDestinationPrefix("/user");
	}

	@EventListener
	public void sessionConnected(SessionConnectedEvent event) {
		// The connect event's session id is read from its message headers, while the disconnect
		// event carries it directly.
		userSessionManager.sessionConnected(username(event), sessionId(event));
	}

	@EventListener
	public void sessionDisconnected(SessionDisconnectEvent event) {
		userSessionManager.sessionDisconnected(username(event), event.getSessionId());
	}

	private static String username(AbstractSubProtocolEvent event) {
		Principal user = event.getUser();
		// The result is null when the session has no authenticated principal, and the manager
		// receives that null as it is.
		return user == null ? null : user.getName();
	}

	private static String sessionId(AbstractSubProtocolEvent event) {
		return org.springframework.messaging.simp.SimpMessageHeaderAccessor.getSessionId(event.getMessage().getHeaders());
	}
}

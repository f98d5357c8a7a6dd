/*
 * Relays application events to simple messaging destinations. Each listener wraps the event's
 * payload in a Message that carries the current caller's token signature. It then sends the
 * message through the Spring messaging template. Destination names come from configuration
 * properties.
 */
package pl.edu.sybeto.jupiter.web.messaging;

import com.auth0.jwt.interfaces.DecodedJWT;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.EventListener;
import org.springframework.messaging.simp.SimpMessageSendingOperations;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.events.DocumentChangedEvent;
import pl.edu.sybeto.jupiter.services.api.events.NotificationEvent;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.web.model.Message;

@Component
public class MessagingEventHandler {

	private static final Logger log = LoggerFactory.getLogger(MessagingEventHandler.class);

	@Autowired
	private SimpMessageSendingOperations simpleMessaging;

	@Value("${jupiter.messaging.destinations.documentChanged}")
	private String documentChangedTopic;
	
	@Value("${jupiter.messaging.destinations.importNeedAttention}")
	private String importNeedAttentionTopic;
	
	@Value("${jupiter.messaging.destinations.notification}")
	private String notificationsTopic;

	/**
	 * Runs asynchronously on every DocumentChangedEvent and broadcasts the changed document to the
	 * one shared document-changed destination, so all subscribers receive it.
	 */
	@EventListener
	@Async
	public void documentChanged(final DocumentChangedEvent event) {
		log.debug("Document changed event");
		final Message<DocumentReferenceBean> message = new Message<>(event.getDocument(), userSignature());
		this.simpleMessaging.convertAndSend(this.documentChangedTopic, message);
	}
	
	/**
	 * Sends a notification only to its target user, because convertAndSendToUser resolves the
	 * destination per username. The notification's target user must be set, or reading its
	 * username throws a NullPointerException.
	 */
	@EventListener
	@Async
	public void onNotificationEvent(final NotificationEvent event) {
		final Message<NotificationReferenceBean> message = new Message<>(event.getSource(), userSignature());
		final String user = message.getPayload().getTargetUser().getUsername();
		this.simpleMessaging.convertAndSendToUser(user, this.notificationsTopic, message);
	}

	/**
	 * Returns the JWT signature of the authentication in the calling thread's security context. It
	 * returns null when there is no authentication or it has no details, and the cast expects
	 * details of type DecodedJWT.
	 */
	private String userSignature() {
		final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth == null || auth.getDetails() == null)
			return null;

		final DecodedJWT details = (DecodedJWT) auth.getDetails();
		return details.getSignature();
	}
}

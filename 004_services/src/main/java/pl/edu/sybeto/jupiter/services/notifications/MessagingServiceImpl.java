/*
 * Routes notification messages to JMS destinations chosen by the message's class. Callers register
 * a class against a topic and get back a random id, which maps to a Registration so unregister can
 * remove exactly that class and topic pair from the multimap. sendMessage stamps the message with
 * the current caller's JWT signature, then sends it once per topic registered for its exact
 * runtime class.
 */
package pl.edu.sybeto.jupiter.services.notifications;

import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.common.collect.Multimap;
import com.google.common.collect.MultimapBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsMessageOperations;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.notifications.message.NotificationMessage;

@Component
public class MessagingServiceImpl implements MessagingService {

    private final static Logger log = LoggerFactory.getLogger(MessagingServiceImpl.class);


    /**
     * Remembers which class and topic pair a registration id created, so removal undoes only that
     * pair.
     */
    private static class Registration {
        private final String    topic;
        private final Class<?>  msgClass;


        private Registration(String topic, Class<?> msgClass) {
            this.topic = topic;
            this.msgClass = msgClass;
        }


        public String getTopic() {
            return topic;
        }


        public Class<?> getMsgClass() {
            return msgClass;
        }
    }

    @Autowired
    private JmsMessageOperations              messaging;

    // Multimap <message, topics>
    private final Multimap<Class<?>, String>  messageTopics = MultimapBuilder.hashKeys().hashSetValues().build();
    private final Map<String, Registration>   registrations = new HashMap<>();


    public <T extends NotificationMessage<?>> String registerMessageReceivers(Class<T> messageClass, String topic) {
        // The check spans all classes, so a topic is refused even when it is already registered
        // for the same class.
        if (messageTopics.containsValue(topic)) {
            throw new IllegalArgumentException("Topic already registered for different class");
        }

        messageTopics.put(messageClass, topic);

        String registrationId = UUID.randomUUID().toString();
        registrations.put(registrationId, new Registration(topic, messageClass));

        return registrationId;
    }


    /**
     * An unknown or already removed id is ignored.
     */
    public void unregister(String registrationId) {
        Registration reg = registrations.remove(registrationId);
        if (reg != null) {
            messageTopics.remove(reg.getMsgClass(), reg.getTopic());
        }
    }


    @Override
    public boolean sendMessage(NotificationMessage<?> message) {
        // set signature - use source auth
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        if (auth != null && auth.getDetails() != null) {
            // The authentication details must be a DecodedJWT; any other non-null type throws
            // ClassCastException.
            DecodedJWT details = (DecodedJWT) auth.getDetails();
            message.setMessageSignature(details.getSignature());
        }

        // Lookup is by exact class, so a subclass of a registered class finds no topics, and Guava
        // returns an empty collection rather than null for unknown keys. With topics t1 and t2
        // registered, two sends happen and the result is true.
        Collection<String> msgTopics = messageTopics.get(message.getClass());
        if (msgTopics.size() > 0) {
            msgTopics.forEach(t -> messaging.convertAndSend(t, message));
            return true;
        } else {
            return false;
        }
    }
}

package pl.edu.sybeto.jupiter.services.notifications;

import pl.edu.sybeto.jupiter.services.notifications.message.NotificationMessage;

/**
 * Messaging service responsible for sending messages between interested notification receivers
 */
public interface MessagingService {

    <T extends NotificationMessage<?>> String registerMessageReceivers(Class<T> type, String targetId);

    /**
     * Takes the id returned by registerMessageReceivers.
     */
    void unregister(String registerId);

    /**
     * Returns whether the message was sent; callers can check this instead of catching an error.
     */
    boolean sendMessage(NotificationMessage<?> message);

}

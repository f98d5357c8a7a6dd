package pl.edu.sybeto.jupiter.services.notifications.message;

import java.time.Instant;

public interface NotificationMessage<T> {

    /**
     * When false, the message is not expected to be stored.
     */
    boolean isPersistable();

    Instant getTime();

    /**
     * Get target user who is intended to receive this message
     */
    String getTargetUser();

    T getPayload();

    String getMessageSignature();

    void setMessageSignature(String messageSignature);
}

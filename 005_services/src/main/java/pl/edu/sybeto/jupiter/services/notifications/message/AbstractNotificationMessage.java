/*
 * Holds the creation time and settable signature shared by notification messages; subclasses
 * supply the rest.
 */
package pl.edu.sybeto.jupiter.services.notifications.message;

import java.time.Instant;

public abstract class AbstractNotificationMessage<T> implements NotificationMessage<T> {

    /**
     * Set when the object is constructed, not when it is sent.
     */
    private final Instant   time = Instant.now();

    private String          messageSignature;

    @Override
    public Instant getTime() {
        return time;
    }

    @Override
    public String getMessageSignature() {
        return messageSignature;
    }

    @Override
    public void setMessageSignature(String messageSignature) {
        this.messageSignature = messageSignature;
    }
}

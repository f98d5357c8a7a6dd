/*
 * Lists the four notification kinds. NotificationTypeName repeats each name as a compile-time
 * String constant, which can be used where an enum value cannot, such as annotation attributes.
 */
package pl.edu.sybeto.jupiter.services.api.model.notifications;

public enum NotificationType {

    CONFIRMATION_REQUIRED, PUBLISHING_FINISHED, IMPORT_FINISHED, CONFIRMED;

    public static class NotificationTypeName {
        public static final String CONFIRMATION_REQUIRED = "CONFIRMATION_REQUIRED";
        public static final String PUBLISHING_FINISHED = "PUBLISHING_FINISHED";
        public static final String IMPORT_FINISHED = "IMPORT_FINISHED";
        public static final String CONFIRMED = "CONFIRMED";
    }

}

/*
 * A document notification whose no-argument constructor sets its type to CONFIRMATION_REQUIRED; it
 * adds no fields of its own.
 */
package pl.edu.sybeto.jupiter.services.api.model.notifications;

public class ConfirmationRequiredNotificationBean extends DocumentNotificationBean {

    private static final long serialVersionUID = -2876198734256350951L;

    public ConfirmationRequiredNotificationBean() {
        setType(NotificationType.CONFIRMATION_REQUIRED);
    }

}

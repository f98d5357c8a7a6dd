/*
 * A document notification whose no-argument constructor sets its type to CONFIRMED; the document
 * it refers to is the inherited field.
 */
package pl.edu.sybeto.jupiter.services.api.model.notifications;

public class ConfirmedNotificationBean extends DocumentNotificationBean {

    private static final long serialVersionUID = 7217466680952071017L;

    public ConfirmedNotificationBean() {
        setType(NotificationType.CONFIRMED);
    }

}

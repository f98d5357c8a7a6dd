package pl.edu.sybeto.jupiter.services.api.notifications;

/**
 * The current user's notifications.
 */
public interface NotificationService {

}

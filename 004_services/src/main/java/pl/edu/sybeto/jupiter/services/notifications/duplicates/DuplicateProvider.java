package pl.edu.sybeto.jupiter.services.notifications.duplicates;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;
import pl.edu.sybeto.jupiter.services.database.model.notifications.NotificationEntity;

/**
 * Returns null when no matching notification exists.
 */
public interface DuplicateProvider {
    NotificationEntity findDuplicate(NotificationReferenceBean bean);
}

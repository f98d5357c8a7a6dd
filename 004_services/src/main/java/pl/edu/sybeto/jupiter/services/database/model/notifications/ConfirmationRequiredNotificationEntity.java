package pl.edu.sybeto.jupiter.services.database.model.notifications;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Represents notification send when document requires confirmation
 *
 */

@Entity
@DiscriminatorValue("CONFIRMATION_REQUIRED")
public class ConfirmationRequiredNotificationEntity extends DocumentNotificationEntity {
    /**
     * For serialization
     */
    private static final long serialVersionUID = -303509475889051166L;

}

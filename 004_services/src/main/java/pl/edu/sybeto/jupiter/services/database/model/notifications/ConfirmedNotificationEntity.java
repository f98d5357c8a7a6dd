package pl.edu.sybeto.jupiter.services.database.model.notifications;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Represents notification send when document was confirmed
 *
 */

@Entity
@DiscriminatorValue("CONFIRMED")
public class ConfirmedNotificationEntity extends DocumentNotificationEntity {
    /**
     * For serialization
     */
    private static final long serialVersionUID = -303509475889051166L;

}

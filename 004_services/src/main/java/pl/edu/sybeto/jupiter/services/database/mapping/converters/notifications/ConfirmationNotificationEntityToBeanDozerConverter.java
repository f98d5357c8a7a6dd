/*
 * Binds the shared document-notification mapping to confirmed notifications; all copying comes
 * from the parent classes.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters.notifications;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.notifications.ConfirmedNotificationBean;
import pl.edu.sybeto.jupiter.services.database.model.notifications.ConfirmedNotificationEntity;

/**
 * HIGHEST_PRECEDENCE puts this bean ahead of unordered beans whenever Spring sorts a collection of
 * them.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ConfirmationNotificationEntityToBeanDozerConverter extends
        DocumentNotificationEntityToBeanDozerConverter<ConfirmedNotificationEntity, ConfirmedNotificationBean> {

    protected ConfirmationNotificationEntityToBeanDozerConverter() {
        super(ConfirmedNotificationEntity.class, ConfirmedNotificationBean.class);
    }
}

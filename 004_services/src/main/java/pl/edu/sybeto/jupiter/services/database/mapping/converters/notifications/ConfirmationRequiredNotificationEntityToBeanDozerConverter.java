/*
 * Ties the document-notification mapping to notifications that require confirmation, with no
 * fields of its own beyond those the parents copy.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters.notifications;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.notifications.ConfirmationRequiredNotificationBean;
import pl.edu.sybeto.jupiter.services.database.model.notifications.ConfirmationRequiredNotificationEntity;

/**
 * With HIGHEST_PRECEDENCE, Spring places this converter before beans of lower or no order when it
 * sorts them into an injected list.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ConfirmationRequiredNotificationEntityToBeanDozerConverter extends DocumentNotificationEntityToBeanDozerConverter<ConfirmationRequiredNotificationEntity, ConfirmationRequiredNotificationBean> {
    protected ConfirmationRequiredNotificationEntityToBeanDozerConverter() {
        super(ConfirmationRequiredNotificationEntity.class, ConfirmationRequiredNotificationBean.class);
    }
}

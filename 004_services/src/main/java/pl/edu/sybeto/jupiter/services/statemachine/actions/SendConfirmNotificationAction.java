package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterDocumentAction;

/**
 * An action meant for sending confirmation notification; currently it returns the document unchanged
 *
 */
@Component
public class SendConfirmNotificationAction extends JupiterDocumentAction {

    /**
     * {@inheritDoc}
     */
    @Override
    protected CurrentDocumentBean execute(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document) {
        // TODO: add notification sending

        return document;
    }

}

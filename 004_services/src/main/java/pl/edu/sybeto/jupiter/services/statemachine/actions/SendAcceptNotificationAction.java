/*
 * State-machine action whose execute returns the document it receives without reading the context,
 * calling any service or changing the bean, so wiring it into a transition has no effect on the
 * document.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterDocumentAction;

@Component
public class SendAcceptNotificationAction extends JupiterDocumentAction {

    @Override
    protected CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document) {
        // TODO send notification
        return document;
    }
}

/*
 * State-machine action that prints the document to standard output and returns it unchanged; it
 * touches no service and ignores the state context.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterDocumentAction;

@Component
public class SendEditedNotificationAction extends JupiterDocumentAction {

    @Override
    protected CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document) {
        // TODO send notification
        System.out.println("Notification !!!!!! " + document);
        // The input bean is returned as is, so transitions using this action keep the same
        // document object.
        return document;
    }
}

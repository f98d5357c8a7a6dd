/*
 * State-machine action that records the transition's target state on the document, then persists
 * it through the storage service's updateState and returns the bean that call produces.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterDocumentAction;
import pl.edu.sybeto.jupiter.services.storage.InternalDocumentStorageService;

@Component
public class UpdateDocumentStateAction extends JupiterDocumentAction {

    @Autowired
    private InternalDocumentStorageService storageService;


    @Override
    protected CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document) {

        // Setting the state first means updateState receives a bean already holding the target
        // state.
        document.setState(context.getTarget().getId());
        // The returned bean replaces the local one and is what the caller gets.
        document = storageService.updateState(document);

        return document;
    }
}

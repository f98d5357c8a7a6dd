/*
 * State-machine action that saves the document through the storage service's two-argument save
 * with true, as opposed to the one-argument save used by PersistDocumentAction.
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
public class PersistArchiveOnlyAction extends JupiterDocumentAction {

    @Autowired
    private InternalDocumentStorageService storageService;


    @Override
    protected CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document) {
        // Reassigning the parameter means the caller gets whatever save returns rather than the
        // input bean.
        document = storageService.save(document, true);
        return document;
    }
}

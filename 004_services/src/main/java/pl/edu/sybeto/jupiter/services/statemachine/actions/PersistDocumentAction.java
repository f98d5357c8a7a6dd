/*
 * State-machine action that stores the document with the storage service's one-argument save and
 * returns the result, in contrast to PersistArchiveOnlyAction, which passes an extra true flag.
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
public class PersistDocumentAction extends JupiterDocumentAction {

    @Autowired
    private InternalDocumentStorageService storageService;


    @Override
    protected CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document) {

        // Reassigning the parameter makes the saved bean, not the input, the return value seen by
        // the caller.
        document = storageService.save(document);
        return document;
    }
}

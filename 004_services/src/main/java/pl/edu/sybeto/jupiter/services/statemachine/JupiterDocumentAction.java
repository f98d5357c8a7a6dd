/*
 * Narrows JupiterAction to actions that transform the current document. The subclass receives the
 * stored document, and the document it returns replaces it in the extended state.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import org.springframework.statemachine.StateContext;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

public abstract class JupiterDocumentAction extends JupiterAction {


    protected abstract CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document);

    @Override
    protected final void execute(StateContext<DocumentState, DocumentEvent> context, JupiterStateMachine stateMachine) {
        CurrentDocumentBean document = this.execute(context, stateMachine.getDocument());
        // Whatever the subclass returns is stored, so it must return the input document when
        // nothing changes.
        stateMachine.setDocument(document);
    }

}

/*
 * Narrows document actions to those that need publication process data. The PublicationProcessBean
 * is read from the headers of the triggering message and passed to the subclass together with the
 * document.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import org.springframework.statemachine.StateContext;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

public abstract class JupiterPublicationAction extends JupiterDocumentAction {


    @Override
    protected final CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document) {
        // An event sent without this header, for example a bare DocumentEvent rather than a
        // Message, fails with DataException before the subclass runs.
        if (!context.getMessageHeaders().containsKey(JupiterStateMachine.PUBLICATION_PROCESS_HEADER_KEY)) {
            throw new DataException("Expected publication process information in message header");
        }
        // A header value of any other type fails this cast with a ClassCastException.
        PublicationProcessBean processBean = (PublicationProcessBean) context.getMessageHeader(JupiterStateMachine.PUBLICATION_PROCESS_HEADER_KEY);
        return execute(context, document, processBean);
    }

    protected abstract CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document, PublicationProcessBean processBean);


}

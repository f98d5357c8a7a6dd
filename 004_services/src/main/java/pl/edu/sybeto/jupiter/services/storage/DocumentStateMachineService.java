/*
 * Contract for driving a document through its workflow state machine with an event, given either
 * as a bare event or as a prepared message, returning the resulting document.
 */
package pl.edu.sybeto.jupiter.services.storage;

import org.springframework.messaging.Message;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;

public interface DocumentStateMachineService {

    <T extends BaseDocumentDataBean> CurrentDocumentBean sendEvent(T document, DocumentEvent event);

    <T extends BaseDocumentDataBean> CurrentDocumentBean sendEvent(T document, Message<DocumentEvent> message);
}

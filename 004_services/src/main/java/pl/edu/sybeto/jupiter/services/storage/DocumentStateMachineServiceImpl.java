/*
 * Runs one workflow event against a document. It resolves the document's dataset, looks up the
 * workflow type of the database that owns that dataset, obtains a state machine for the document
 * and sends the message. A rejected message or an error recorded on the machine stops the machine
 * and throws. Otherwise the resulting document is returned, and the machine is persisted unless it
 * has completed. Start is paired with stop on both the throwing and the returning branches.
 */
package pl.edu.sybeto.jupiter.services.storage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.InvalidDocumentStateException;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterStateMachine;
import pl.edu.sybeto.jupiter.services.statemachine.StateMachineService;
import pl.edu.sybeto.jupiter.services.userGroup.InternalJupiterUserGroupService;

@Service
public class DocumentStateMachineServiceImpl implements DocumentStateMachineService {

    @Autowired
    private StateMachineService        stateMachineService;
    @Autowired
    private DocumentQueryService       queryService;
    @Autowired
    private InternalJupiterUserGroupService userGroupService;

    @Override
    public <T extends BaseDocumentDataBean> CurrentDocumentBean sendEvent(T document, DocumentEvent event) {
        // Wraps the bare event in a message that carries only the payload, with no headers.
        return sendEvent(document, buildMessage(event));
    }

    @Override
    public <T extends BaseDocumentDataBean> CurrentDocumentBean sendEvent(T document, Message<DocumentEvent> message) {
        CurrentDocumentBean existingDocument = queryService.findDocumentById(document.getIdentifier(), CurrentDocumentBean.class);
        // A CurrentDocumentBean in INITIAL state is a new document not yet stored, so its own
        // dataset is used and existingDocument is not dereferenced. Any other document takes the
        // dataset of the stored copy, which must then exist.
        String dataset = document instanceof CurrentDocumentBean && ((CurrentDocumentBean)document).getDocumentState() == DocumentState.INITIAL
                ? document.getDataset() : existingDocument.getDataset();
        WorkflowType workflowType = getWorkflowType(dataset);
        // The machine is built around the caller's bean when it is a CurrentDocumentBean, keeping
        // its edits; other bean types fall back to the stored copy.
        CurrentDocumentBean workflowDocument = document instanceof CurrentDocumentBean ? (CurrentDocumentBean) document : existingDocument;
        JupiterStateMachine stateMachine = stateMachineService.getStateMachine(workflowType, workflowDocument);

        stateMachine.start();

        // A message the machine refuses is reported as an invalid state for this document's
        // identifier.
        if (!stateMachine.sendEvent(message)) {
            stateMachine.stop();
            throw new InvalidDocumentStateException(document.getIdentifier(), "Didn't accept message: " + message);
        }

        // An error recorded on the machine is rethrown after stopping it.
        if (stateMachine.hasStateMachineError()) {
            stateMachine.stop();
            throw stateMachine.getStateMachineError();
        }

        CurrentDocumentBean result = stateMachine.getDocument();
        // Only a machine that has not completed is persisted, so later events can resume it.
        if (!stateMachine.isComplete()) {
            stateMachineService.persistStateMachine(stateMachine);
        }

        stateMachine.stop();
        return result;
    }

    private Message<DocumentEvent> buildMessage(DocumentEvent event) {
        return MessageBuilder.withPayload(event).build();
    }

    /**
     * The workflow type is configured per database, and the dataset identifies the database.
     */
    private WorkflowType getWorkflowType(String dataset) {
        DatabaseBean database = userGroupService.findDatabaseByDataset(dataset);

        return database.getWorkflowType();
    }
}

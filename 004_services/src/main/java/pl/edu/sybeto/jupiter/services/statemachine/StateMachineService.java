package pl.edu.sybeto.jupiter.services.statemachine;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;

/**
 * A state machine service
 *
 */
public interface StateMachineService {

    /**
     * Constructs a state machine object for a document
     *
     * @param workflowType the workflow type
     * @param document the document
     * @return the state machine object
     */
    JupiterStateMachine getStateMachine(WorkflowType workflowType, CurrentDocumentBean document);

    /**
     * Persists state machine state for its document
     *
     * @param stateMachine the state machine object
     */
    void persistStateMachine(JupiterStateMachine stateMachine);
}

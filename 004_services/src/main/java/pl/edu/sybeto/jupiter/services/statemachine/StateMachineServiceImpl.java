/*
 * Builds and saves per-document state machines for a workflow. getStateMachine picks a factory by
 * the workflow type's name and creates a machine with that name as its id. It then restores the
 * state stored under the document identifier and wraps the machine together with the document.
 * persistStateMachine stores the wrapped machine's delegate under the same identifier. Persister
 * failures in either direction surface as StateMachineException naming the document, and both
 * methods run in a transaction from the class annotation.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.StateMachine;
import org.springframework.statemachine.StateMachineException;
import org.springframework.statemachine.config.StateMachineFactory;
import org.springframework.statemachine.persist.StateMachinePersister;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

/**
 * A state machine service implementation
 *
 *
 */
@Transactional
@Service
public class StateMachineServiceImpl implements StateMachineService {

    @Autowired
    private StateMachinePersister<DocumentState, DocumentEvent, String> persister;

    /**
     * Spring fills this map with the StateMachineFactory beans keyed by bean name, and lookup uses
     * WorkflowType.name(), so each workflow's factory bean must carry exactly that name.
     */
    @Autowired
    private Map<String, StateMachineFactory<DocumentState, DocumentEvent>> stateMachineFactories;

    public JupiterStateMachine getStateMachine(WorkflowType workflowType, CurrentDocumentBean currentDocumentBean) {

        StateMachineFactory<DocumentState, DocumentEvent> factory = stateMachineFactories.get(workflowType.name());
        StateMachine<DocumentState, DocumentEvent> stateMachine = factory.getStateMachine(workflowType.name());

        final String documentId = currentDocumentBean.getIdentifier();

        try {
            // The machine returned by restore, now set to the context stored for documentId,
            // replaces the fresh one and is what gets wrapped.
            stateMachine = persister.restore(stateMachine, documentId);
        }
        catch (Exception e) {
            throw new StateMachineException("Could't restore statemachine for document: " + documentId, e);
        }

        return new JupiterStateMachine(stateMachine, currentDocumentBean);
    }

    /**
     * {@inheritDoc}
     */
    public void persistStateMachine(final JupiterStateMachine stateMachine) {
        final CurrentDocumentBean document = stateMachine.getDocument();
        final String documentId = document.getIdentifier();
        final Map<Object, Object> stateMachineVariables = stateMachine.getExtendedState().getVariables();
        // The copy is taken before the clear below so the finally block has the variables to put
        // back.
        final Map<Object, Object> variables = Maps.newHashMap(stateMachineVariables);

        try {
            // Extended-state variables are cleared so the persister stores the machine without
            // them, then restored, also when the persist fails, so the caller still sees them.
            stateMachineVariables.clear();
            persister.persist(stateMachine.getDelegate(), documentId);
        }
        catch (final Exception e) {
            throw new StateMachineException("Could't persist statemachine for document: " + documentId, e);
        }
        finally {
            stateMachineVariables.putAll(variables);
        }
    }
}

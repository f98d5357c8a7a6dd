/*
 * Base class for workflow actions. The framework's execute fetches the JupiterStateMachine wrapper
 * stored in the context's extended state and passes it to the subclass's two-argument execute.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import org.springframework.statemachine.StateContext;
import org.springframework.statemachine.action.Action;

import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

public abstract class JupiterAction implements Action<DocumentState, DocumentEvent> {

    protected abstract void execute(StateContext<DocumentState, DocumentEvent> context, JupiterStateMachine stateMachine);

    @Override
    public final void execute(StateContext<DocumentState, DocumentEvent> context) {
        JupiterStateMachine stateMachine = JupiterStateMachine.getJupiterStateMachine(context.getExtendedState());
        execute(context, stateMachine);
    }

}

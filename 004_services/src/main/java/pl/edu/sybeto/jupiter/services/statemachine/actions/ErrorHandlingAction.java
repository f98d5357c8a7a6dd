package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterAction;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterStateMachine;

/**
 * Action responsible for error handling
 *
 */
@Component
public class ErrorHandlingAction extends JupiterAction {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute(final StateContext<DocumentState, DocumentEvent> context, JupiterStateMachine stateMachine) {

        // Take the error data
        final Exception stateException = context.getException();

        // Error saving
        stateMachine.setStateMachineError(stateException);
    }

}

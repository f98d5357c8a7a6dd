/*
 * Wraps a Spring state machine, forwards every StateMachine method to it, and adds a typed slot
 * for the current document. The document and the wrapper itself are stored as variables in the
 * delegate's extended state, which is how JupiterAction subclasses reach them during transitions.
 * The wrapper also keeps its own copy of the last error set through it.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import java.util.Collection;
import java.util.UUID;

import org.springframework.messaging.Message;
import org.springframework.statemachine.ExtendedState;
import org.springframework.statemachine.StateMachine;
import org.springframework.statemachine.access.StateMachineAccessor;
import org.springframework.statemachine.listener.StateMachineListener;
import org.springframework.statemachine.state.State;
import org.springframework.statemachine.transition.Transition;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

public class JupiterStateMachine implements StateMachine<DocumentState, DocumentEvent> {

    /**
     * Header name that callers put on an event message to carry the PublicationProcessBean that
     * JupiterPublicationAction reads.
     */
    public static String PUBLICATION_PROCESS_HEADER_KEY = "PUBLICATION_PROCESS";

    private static final String DOCUMENT_KEY = "document";

    private static final String JUPITER_STATE_MACHINE_KEY = "stateMachine";

    /**
     * All machine state, including the extended-state variables, lives in this delegate; the
     * wrapper itself holds only the error.
     */
    private final StateMachine<DocumentState, DocumentEvent> delegate;

    /**
     * Set only through setStateMachineError on this wrapper. An error set directly on the delegate
     * shows in hasStateMachineError but not in getStateMachineError.
     */
    private RuntimeException error;

    private static final CurrentDocumentBean getDocument(ExtendedState state){
        return state.get(DOCUMENT_KEY, CurrentDocumentBean.class);
    }

    protected static final JupiterStateMachine getJupiterStateMachine(ExtendedState state){
        return state.get(JUPITER_STATE_MACHINE_KEY, JupiterStateMachine.class);
    }

    private static final void setDocument(ExtendedState state, CurrentDocumentBean document){
        state.getVariables().put(DOCUMENT_KEY, document);
    }

    /**
     * Registers the document and this wrapper in the delegate's extended state so that actions can
     * find both. This has to happen before any event is sent. Wrapping the same delegate again
     * replaces the registered wrapper.
     */
    public JupiterStateMachine(StateMachine<DocumentState, DocumentEvent> delegate, CurrentDocumentBean document) {
        this.delegate = delegate;
        setDocument(getExtendedState(), document);
        getExtendedState().getVariables().put(JUPITER_STATE_MACHINE_KEY, this);
    }

    public CurrentDocumentBean getDocument() {
        return getDocument(getExtendedState());
    }

    public void setDocument(CurrentDocumentBean document) {
        setDocument(getExtendedState(), document);
    }

    @Override
    public State<DocumentState, DocumentEvent> getInitialState() {
        return delegate.getInitialState();
    }

    @Override
    public UUID getUuid() {
        return delegate.getUuid();
    }

    @Override
    public ExtendedState getExtendedState() {
        return delegate.getExtendedState();
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public StateMachineAccessor<DocumentState, DocumentEvent> getStateMachineAccessor() {
        return delegate.getStateMachineAccessor();
    }

    public RuntimeException getStateMachineError() {
        return error;
    }

    /**
     * The cast runs before the delegate is told, so a checked exception raises a
     * ClassCastException and is recorded nowhere.
     */
    @Override
    public void setStateMachineError(Exception e) {
        this.error = (RuntimeException) e;
        delegate.setStateMachineError(e);
    }


    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public boolean sendEvent(Message<DocumentEvent> message) {
        return delegate.sendEvent(message);
    }

    @Override
    public boolean hasStateMachineError() {
        return delegate.hasStateMachineError();
    }

    @Override
    public boolean sendEvent(DocumentEvent event) {
        return delegate.sendEvent(event);
    }

    @Override
    public State<DocumentState, DocumentEvent> getState() {
        return delegate.getState();
    }

    @Override
    public Collection<State<DocumentState, DocumentEvent>> getStates() {
        return delegate.getStates();
    }

    @Override
    public Collection<Transition<DocumentState, DocumentEvent>> getTransitions() {
        return delegate.getTransitions();
    }

    @Override
    public boolean isComplete() {
        return delegate.isComplete();
    }

    @Override
    public void addStateListener(StateMachineListener<DocumentState, DocumentEvent> listener) {
        delegate.addStateListener(listener);
    }

    @Override
    public void removeStateListener(StateMachineListener<DocumentState, DocumentEvent> listener) {
        delegate.removeStateListener(listener);
    }

    /**
     * Gives subclasses direct access to the wrapped machine.
     */
    protected StateMachine<DocumentState, DocumentEvent> getDelegate() {
        return delegate;
    }
}

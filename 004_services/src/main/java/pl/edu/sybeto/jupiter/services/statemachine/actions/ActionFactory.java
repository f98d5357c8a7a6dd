package pl.edu.sybeto.jupiter.services.statemachine.actions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.statemachine.action.Action;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.statemachine.actions.persist.PersistDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.persist.PersistInitialDocumentAction;

/**
 * An action factory
 *
 */
@Component
public class ActionFactory {

    /**
     * Beans come from the context so prototype actions get a new instance with the given
     * constructor arguments and injected fields.
     */
    @Autowired
    private ApplicationContext context;

    /**
     * Creates a persist document action
     *
     * @param archiveOnly    <code>true</code> if only archive should be persisted, <code>false</code> otherwise
     * @param publishedEvent <code>true</code> if document event should be published, <code>false</code> otherwise
     * @return a persist document action
     */
    public final PersistDocumentAction createPersistDocumentAction(boolean archiveOnly, boolean publishedEvent) {
        // Arguments go to the bean constructor positionally, in this order.
        return context.getBean(PersistDocumentAction.class, archiveOnly, publishedEvent);
    }

    /**
     * Creates a persist initial document action
     *
     * @param publishEvent <code>true</code> if document event should be published, <code>false</code> otherwise
     * @param archiveOnly  <code>true</code> if only archive should be persisted, <code>false</code> otherwise
     * @return a persist initial document action
     */
    public final PersistInitialDocumentAction createPersistInitialDocumentAction(boolean publishEvent, boolean archiveOnly) {
        // This method takes (publishEvent, archiveOnly) but passes them to the bean as
        // (archiveOnly, publishEvent); callers follow the method's order.
        return context.getBean(PersistInitialDocumentAction.class, archiveOnly, publishEvent);
    }

    public final PublishDocumentAction createPublishDocumentAction(boolean publishEvent) {
        return context.getBean(PublishDocumentAction.class, publishEvent);
    }

    public final DeleteDocumentAction createDeleteDocumentAction(boolean publishEvent) {
        return context.getBean(DeleteDocumentAction.class, publishEvent);
    }

    public final ValidateDocumentAction createValidateDocumentAction() {
        // Takes no arguments, so validation never publishes a change event.
        return context.getBean(ValidateDocumentAction.class);
    }

    /**
     * Creates a confirm document action
     *
     * @param publishedEvent <code>true</code> if document event should be published, <code>false</code> otherwise
     * @param archiveOnly    <code>true</code> if only archive should be persisted, <code>false</code> otherwise
     * @return a confirm document changes action
     */
    public final ConfirmDocumentChangesAction createConfirmDocumentAction(boolean publishedEvent, boolean archiveOnly) {
        // Passed in the same order as the ConfirmDocumentChangesAction constructor,
        // (publishedEvent, archiveOnly).
        return context.getBean(ConfirmDocumentChangesAction.class, publishedEvent, archiveOnly);
    }

    public final <S extends Enum<S>, E extends Enum<E>> TransactionalActionWrapper<S, E> createTransactionalWrapper(Collection<Action<S, E>> actions) {
        // Looked up by raw class, so the S and E types are not checked; a prototype bean, so every
        // call yields a new wrapper.
        return context.getBean(TransactionalActionWrapper.class, actions);
    }
}

/*
 * Base for document actions that may announce a change once the surrounding transaction commits.
 * execute is final. It runs the subclass's executeInternal, and when the constructor flag is set
 * it hands the document that step returned to the storage events service for publication after
 * commit. It then returns that same document.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.StateContext;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterDocumentAction;
import pl.edu.sybeto.jupiter.services.storage.StorageEvents;

/**
 * A process step action which may publish a document change event after commit
 *
 */
public abstract class DocumentChangePublishingAction extends JupiterDocumentAction {

    /**
     * <code>true</code> if after operation commit action should fire an event, <code>false</code> otherwise
     */
    private final boolean publishChangeAction;

    @Autowired
    private StorageEvents storageMessaging;

    protected DocumentChangePublishingAction(final boolean publishChangeAction) {
        this.publishChangeAction = publishChangeAction;
    }

    /**
     * The returned bean, not the argument, is what gets published and passed on, so
     * implementations must return the document in its updated form.
     */
    protected abstract CurrentDocumentBean executeInternal(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document);

    /**
     * {@inheritDoc}
     */
    @Override
    protected final CurrentDocumentBean execute(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document) {

        // Perform the action
        final CurrentDocumentBean processedDocument = executeInternal(context, document);

        // Reached only when executeInternal returned normally, so a step that throws publishes
        // nothing.
        if (publishChangeAction) {
            storageMessaging.publishDocumentChangedEventAfterCommit(processedDocument);
        }
        return processedDocument;
    }
}

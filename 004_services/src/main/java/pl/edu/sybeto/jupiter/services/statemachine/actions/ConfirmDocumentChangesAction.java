package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;

/**
 * An action which is responsible for confirming changes in the document.
 *
 */
@Component
@Scope(scopeName = "prototype")
public class ConfirmDocumentChangesAction extends DocumentChangePublishingAction {

    /**
     * Set to <code>true</code> if only archive should be persisted, <code>false</code> otherwise
     */
    private final boolean onlyArchive;
    /**
     * Document storage service
     */
    @Autowired
    private DatabaseDocumentStorageService storageService;

    /**
     * A constructor
     *
     * @param publishedEvent <code>true</code> if document event should be published after operation commit, <code>false</code> otherwise
     * @param archiveOnly    <code>true</code> if only archive should be persisted, <code>false</code> otherwise
     */
    protected ConfirmDocumentChangesAction(final boolean publishedEvent, final boolean archiveOnly) {
        // The base class publishes the document that confirm returns, and only when publishedEvent
        // is true.
        super(publishedEvent);
        // Fixed per instance and passed to every confirm call; the bean is prototype-scoped so
        // each ActionFactory call can set its own flags.
        this.onlyArchive = archiveOnly;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CurrentDocumentBean executeInternal(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document) {
        // Do the confirm
        return storageService.confirm(document, onlyArchive);
    }

}

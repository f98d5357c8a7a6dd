/*
 * Deletes the stored document as a state machine step and returns the same bean, which its base
 * class may then announce in a change event after commit.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;

@Component
@Scope(scopeName = "prototype")
public class DeleteDocumentAction extends DocumentChangePublishingAction {

    @Autowired
    private DatabaseDocumentStorageService storageService;

    public DeleteDocumentAction(final boolean publishChangeAction) {
        super(publishChangeAction);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CurrentDocumentBean executeInternal(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document) {
        // With a null id there is nothing to delete, so the bean comes back unchanged. Clearing
        // the id after the delete makes a repeated run on the same bean do nothing.
        if (document.getId() != null) {
            storageService.deleteDocumentById(document);
            document.setId(null);
        }
        return document;
    }
}

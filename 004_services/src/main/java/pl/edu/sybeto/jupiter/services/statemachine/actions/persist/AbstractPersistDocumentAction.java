/*
 * Persists the document carried through a state machine transition by overriding executeInternal
 * of the publishing parent action and handing the document to the database storage service. The
 * archiveOnly flag is fixed at construction and passed unchanged to every save, while
 * publishChangeAction goes only to the parent.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions.persist;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.StateContext;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.actions.DocumentChangePublishingAction;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;

public abstract class AbstractPersistDocumentAction extends DocumentChangePublishingAction {

    protected final boolean archiveOnly;

    @Autowired
    private DatabaseDocumentStorageService storageService;


    protected AbstractPersistDocumentAction(final boolean archiveOnly, final boolean publishChangeAction) {
        super(publishChangeAction);
        this.archiveOnly = archiveOnly;
    }

    @Override
    protected CurrentDocumentBean executeInternal(final StateContext<DocumentState, DocumentEvent> context,
                              CurrentDocumentBean document) {
        // The saved bean, not the argument, is returned, so ids or a version assigned during the
        // save reach whatever runs next.
        document = storageService.save(document, this.archiveOnly);
        return document;
    }

}

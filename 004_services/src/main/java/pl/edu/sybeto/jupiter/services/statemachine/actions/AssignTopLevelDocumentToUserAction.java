package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterDocumentAction;
import pl.edu.sybeto.jupiter.services.user.InternalJupiterUserService;

/**
 * An action which assigns an newly created document to a user
 *
 */
@Component
public class AssignTopLevelDocumentToUserAction extends JupiterDocumentAction {

    @Autowired
    private InternalJupiterUserService userService;

    /**
     * {@inheritDoc}
     */
    @Override
    protected CurrentDocumentBean execute(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document) {
        // Child documents and documents whose transition did not start in INITIAL are returned
        // untouched; the persist steps before this one have already given the document its new state.
        if (context.getSource().getId() == DocumentState.INITIAL && document.getType().isTopLevel()) { // Makes sense only for the initial top-level documents because the
            // childs handling is a bit more complicated
            final UserBean currentUser = userService.getCurrentUser();
            // Only redactors and editors get the document assigned; every other role leaves it
            // unassigned.
            switch (currentUser.getRole()) {
                case ROLE_DATABASE_REDACTOR:
                case ROLE_DATABASE_EDITOR:
                    // Assigns the document to the currently logged user
                    userService.assignDocumentToCurrentUser(document);
                    break;
                default:
                    break;
            }
        }

        // Assignment goes through the user service; the document itself is returned as given.
        return document;
    }

}

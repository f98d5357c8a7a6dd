/*
 * State-machine action that assigns a journal document still in the INITIAL state to the current
 * user when that user is a database editor or redactor; every other document or role leaves it
 * untouched.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterDocumentAction;
import pl.edu.sybeto.jupiter.services.user.InternalJupiterUserService;

@Component
public class AssignJournalToUserAction extends JupiterDocumentAction {

    @Autowired
    private InternalJupiterUserService userService;


    @Override
    protected CurrentDocumentBean execute(StateContext<DocumentState, DocumentEvent> context, CurrentDocumentBean document) {
        // Both conditions are needed: only a new document of type JOURNAL_JOURNAL qualifies, so
        // other states or types skip the user lookup entirely.
        if ((document.getDocumentState() == DocumentState.INITIAL) && (document.getType() == DocumentType.JOURNAL_JOURNAL)) {
            UserBean currentUser = userService.getCurrentUser();
            switch (currentUser.getRole()) {
                case ROLE_DATABASE_EDITOR:
                case ROLE_DATABASE_REDACTOR:
                    userService.assignDocumentToCurrentUser(document);
                    break;
                default:
                    break;
            }
        }
        // The same bean is returned whether or not the assignment happened.
        return document;
    }

}

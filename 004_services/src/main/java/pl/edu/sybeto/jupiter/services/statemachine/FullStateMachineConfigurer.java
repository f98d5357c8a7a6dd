/*
 * Configures the full workflow, which, unlike the basic and acceptance workflows, has separate
 * confirmation and publishing stages. A document goes from INITIAL to EDITED on its first edit,
 * stays in EDITED for further edits, moves to CONFIRMED on CONFIRM and to PUBLISHING on
 * PUBLISHING_STARTED. From PUBLISHING it goes to PUBLISHED on PUBLISHING_ENDED, or back to
 * CONFIRMED on PUBLISHING_ENDED_WITH_ERROR. Actions come from the ActionFactory in the constructor
 * and from field injection. configuration() pairs them with states and events through the
 * inherited configureInternal and configureExternal helpers, each with errorHandlingAction.
 * Entering PUBLISHED runs deleteDocumentAction as an entry action.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.actions.ActionFactory;
import pl.edu.sybeto.jupiter.services.statemachine.actions.AssignTopLevelDocumentToUserAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.ConfirmDocumentChangesAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.DeleteDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.DocumentPublicationStartAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.DocumentPublishedAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.ErrorHandlingAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.SendConfirmNotificationAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.ValidateDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.persist.PersistDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.persist.PersistInitialDocumentAction;
import pl.edu.sybeto.synat.application.commons.ThrowingConsumer;

/**
 * The factory name FULL matches WorkflowType.FULL.name(), the machine id set below.
 */
@Configuration
@EnableStateMachineFactory(name = "FULL")
public class FullStateMachineConfigurer extends JupiterStateMachineConfigurerAdapter<DocumentState, DocumentEvent> {

    /**
     * These beans are field-injected, so they are unset while the constructor runs and are read
     * only from configuration().
     */
    @Autowired
    private SendConfirmNotificationAction sendConfirmNotificationAction;

    /**
     * Runs on PUBLISHING_ENDED, the step into PUBLISHED.
     */
    @Autowired
    private DocumentPublishedAction publishDocumentChangesAction;

    @Autowired
    private ErrorHandlingAction errorHandlingAction;

    @Autowired
    private AssignTopLevelDocumentToUserAction assignTopLevelDocumentToUserAction;

    /**
     * Runs on PUBLISHING_STARTED, the step from CONFIRMED into PUBLISHING.
     */
    @Autowired
    private DocumentPublicationStartAction publishDocumentStartAction;

    private final DeleteDocumentAction deleteDocumentAction;

    private final PersistInitialDocumentAction persistInitialDocumentAction;

    private final PersistDocumentAction persistDocumentAction;

    private final ConfirmDocumentChangesAction confirmDocumentChangesAction;

    private final ValidateDocumentAction validateDocumentAction;


    /**
     * Unlike the other workflows, no PublishDocumentAction is created here; the publishing steps
     * use the two injected actions instead. The confirm flags (true, false) differ from the
     * acceptance workflow's (false, false).
     */
    @Autowired
    public FullStateMachineConfigurer(ActionFactory actionFactory) {
        super(actionFactory);
        this.persistInitialDocumentAction = actionFactory.createPersistInitialDocumentAction(false, false);
        this.persistDocumentAction = actionFactory.createPersistDocumentAction(false, true);
        this.deleteDocumentAction = actionFactory.createDeleteDocumentAction(true);
        this.confirmDocumentChangesAction = actionFactory.createConfirmDocumentAction(true, false);
        this.validateDocumentAction = actionFactory.createValidateDocumentAction();
    }

    @Override
    public void configure(StateMachineConfigurationConfigurer<DocumentState, DocumentEvent> config) throws Exception {
        // Turns on structural verification of the model whenever a machine is built from this
        // factory.
        config.withConfiguration().
                machineId(WorkflowType.FULL.name()).and().
                withVerifier().enabled(true);
    }

    @Override
    public void configure(StateMachineStateConfigurer<DocumentState, DocumentEvent> states) throws Exception {
        // EDITED, CONFIRMED and PUBLISHING are the intermediate states and PUBLISHED is the only
        // end state. Entering PUBLISHED runs deleteDocumentAction after the action of the
        // PUBLISHING_ENDED transition.
        states.withStates().initial(DocumentState.INITIAL).end(DocumentState.PUBLISHED).
                state(DocumentState.EDITED).state(DocumentState.CONFIRMED).state(DocumentState.PUBLISHING).
                state(DocumentState.PUBLISHED, Arrays.asList(deleteDocumentAction), Collections.emptyList());
    }

    /**
     * Returns one configurer callback per transition, ten in all. Any event not listed for a
     * state, such as CONFIRM while CONFIRMED or PUBLISHING_ENDED while EDITED, is not accepted by
     * the machine.
     */
    @Override
    public List<ThrowingConsumer<StateMachineTransitionConfigurer<DocumentState, DocumentEvent>, Exception>> configuration() {

        // Editing a CONFIRMED document sends it back to EDITED with only the confirm notification
        // (plus validation on EDIT) and no persist step; the next edit made in EDITED persists it.
        // A failed publication returns to CONFIRMED and runs confirmDocumentChangesAction again,
        // after which PUBLISHING_STARTED can be sent again. The first edit from INITIAL runs the
        // initial persist before the regular persist, then user assignment and the notification.
        return Arrays.asList(
                configureInternal(DocumentState.EDITED, DocumentEvent.EDIT_WITHOUT_VALIDATION,
                        Arrays.asList(persistDocumentAction),
                        errorHandlingAction),
                configureExternal(DocumentState.INITIAL, DocumentEvent.EDIT_WITHOUT_VALIDATION, DocumentState.EDITED,
                        Arrays.asList(persistInitialDocumentAction,
                                persistDocumentAction,
                                assignTopLevelDocumentToUserAction,
                                sendConfirmNotificationAction),
                        errorHandlingAction),
                configureExternal(DocumentState.CONFIRMED, DocumentEvent.EDIT_WITHOUT_VALIDATION, DocumentState.EDITED,
                        Arrays.asList(sendConfirmNotificationAction),
                        errorHandlingAction),
                configureInternal(DocumentState.EDITED, DocumentEvent.EDIT,
                        Arrays.asList(validateDocumentAction, persistDocumentAction),
                        errorHandlingAction),
                configureExternal(DocumentState.INITIAL, DocumentEvent.EDIT, DocumentState.EDITED,
                        Arrays.asList(validateDocumentAction,
                                persistInitialDocumentAction,
                                persistDocumentAction,
                                assignTopLevelDocumentToUserAction,
                                sendConfirmNotificationAction),
                        errorHandlingAction),
                configureExternal(DocumentState.CONFIRMED, DocumentEvent.EDIT, DocumentState.EDITED,
                        Arrays.asList(validateDocumentAction, sendConfirmNotificationAction),
                        errorHandlingAction),
                configureExternal(DocumentState.EDITED, DocumentEvent.CONFIRM, DocumentState.CONFIRMED,
                        Arrays.asList(confirmDocumentChangesAction), errorHandlingAction),
                configureExternal(DocumentState.CONFIRMED, DocumentEvent.PUBLISHING_STARTED, DocumentState.PUBLISHING,
                        Arrays.asList(publishDocumentStartAction), errorHandlingAction),
                configureExternal(DocumentState.PUBLISHING, DocumentEvent.PUBLISHING_ENDED, DocumentState.PUBLISHED,
                        Arrays.asList(publishDocumentChangesAction), errorHandlingAction),
                configureExternal(DocumentState.PUBLISHING, DocumentEvent.PUBLISHING_ENDED_WITH_ERROR,
                        DocumentState.CONFIRMED, Arrays.asList(confirmDocumentChangesAction), errorHandlingAction)
        );
    }
}

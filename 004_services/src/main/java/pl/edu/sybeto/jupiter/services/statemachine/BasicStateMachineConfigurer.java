/*
 * Configures the basic workflow, in which a single EDIT or EDIT_WITHOUT_VALIDATION takes a
 * document from INITIAL straight to PUBLISHED. That one transition runs the whole chain at once:
 * optional validation, initial and archive persisting, user assignment, confirmation and
 * publication. Entering PUBLISHED then runs deleteDocumentAction as an entry action. Actions come
 * from the ActionFactory in the constructor and from injected beans, and configuration() wires
 * them through the inherited configureExternal helper with errorHandlingAction attached. There is
 * no EDITED state and no confirm notification.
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
import pl.edu.sybeto.jupiter.services.statemachine.actions.ErrorHandlingAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.PublishDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.ValidateDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.persist.PersistDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.persist.PersistInitialDocumentAction;
import pl.edu.sybeto.synat.application.commons.ThrowingConsumer;

/**
 * Registered under the factory name BASIC, which equals WorkflowType.BASIC.name(), the machine id
 * set below.
 */
@Configuration
@EnableStateMachineFactory(name = "BASIC")
public class BasicStateMachineConfigurer extends JupiterStateMachineConfigurerAdapter<DocumentState, DocumentEvent> {

    /**
     * These two fields are injected after construction, so they are null inside the constructor
     * and are read only later, from configuration().
     */
    @Autowired
    private ErrorHandlingAction errorHandlingAction;

    @Autowired
    private AssignTopLevelDocumentToUserAction assignTopLevelDocumentToUserAction;

    private final DeleteDocumentAction deleteDocumentAction;

    private final ValidateDocumentAction validateDocumentAction;

    private final PersistInitialDocumentAction persistInitialDocumentAction;

    private final PersistDocumentAction persistArchiveOnlyAction;

    private final ConfirmDocumentChangesAction confirmDocumentChangesAction;

    private final PublishDocumentAction publishDocumentAction;

    /**
     * Every factory flag here is true. For the persist, initial persist and confirm actions, the
     * acceptance and full workflows pass false for at least one flag.
     */
    @Autowired
    public BasicStateMachineConfigurer(ActionFactory actionFactory) {
        super(actionFactory);
        this.persistArchiveOnlyAction = actionFactory.createPersistDocumentAction(true, true);
        this.persistInitialDocumentAction = actionFactory.createPersistInitialDocumentAction(true, true);
        this.publishDocumentAction = actionFactory.createPublishDocumentAction(true);
        this.confirmDocumentChangesAction = actionFactory.createConfirmDocumentAction(true, true);
        this.deleteDocumentAction = actionFactory.createDeleteDocumentAction(true);
        this.validateDocumentAction = actionFactory.createValidateDocumentAction();
    }

    @Override
    public void configure(StateMachineConfigurationConfigurer<DocumentState, DocumentEvent> config) throws Exception {
        // The verifier checks the model when a machine is built from this factory.
        config.withConfiguration().
                machineId(WorkflowType.BASIC.name()).and().
                withVerifier().enabled(true);
    }

    @Override
    public void configure(StateMachineStateConfigurer<DocumentState, DocumentEvent> states) throws Exception {
        // The two lists are the entry and exit actions. deleteDocumentAction runs whenever
        // PUBLISHED is entered, after the transition's own actions, and the exit list is empty
        // because PUBLISHED is the end state.
        states.withStates().initial(DocumentState.INITIAL).end(DocumentState.PUBLISHED).
                state(DocumentState.PUBLISHED, Arrays.asList(deleteDocumentAction), Collections.emptyList());
    }

    /**
     * Both entries go from INITIAL to PUBLISHED and differ only in that EDIT starts with
     * validateDocumentAction. Because the target is the end state, any later edit event finds no
     * transition and is not accepted.
     */
    @Override
    public List<ThrowingConsumer<StateMachineTransitionConfigurer<DocumentState, DocumentEvent>, Exception>> configuration() {


        return Arrays.asList(
                configureExternal(DocumentState.INITIAL, DocumentEvent.EDIT, DocumentState.PUBLISHED,
                        Arrays.asList(validateDocumentAction,
                                persistInitialDocumentAction,
                                persistArchiveOnlyAction,
                                assignTopLevelDocumentToUserAction,
                                confirmDocumentChangesAction,
                                publishDocumentAction),
                        errorHandlingAction),
                configureExternal(DocumentState.INITIAL,
                        DocumentEvent.EDIT_WITHOUT_VALIDATION,
                        DocumentState.PUBLISHED,
                        Arrays.asList(persistInitialDocumentAction,
                                persistArchiveOnlyAction,
                                assignTopLevelDocumentToUserAction,
                                confirmDocumentChangesAction,
                                publishDocumentAction),
                        errorHandlingAction));

    }
}

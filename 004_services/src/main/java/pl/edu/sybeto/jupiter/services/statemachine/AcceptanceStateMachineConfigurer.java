/*
 * Configures the acceptance workflow as a Spring Statemachine factory. A document starts in
 * INITIAL, moves to EDITED on its first EDIT or EDIT_WITHOUT_VALIDATION, can be edited again while
 * EDITED, and moves to PUBLISHED on CONFIRM. Actions come from two sources: the ActionFactory at
 * construction and Spring field injection. configuration() pairs them with states and events
 * through the inherited configureInternal and configureExternal helpers, and every transition also
 * gets errorHandlingAction. Events with no matching entry, such as the PUBLISHING events, have no
 * transition in this machine.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import java.util.Arrays;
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
import pl.edu.sybeto.jupiter.services.statemachine.actions.SendConfirmNotificationAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.ValidateDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.persist.PersistDocumentAction;
import pl.edu.sybeto.jupiter.services.statemachine.actions.persist.PersistInitialDocumentAction;
import pl.edu.sybeto.synat.application.commons.ThrowingConsumer;

/**
 * The factory name ACCEPTANCE matches WorkflowType.ACCEPTANCE.name(), which is the id each machine
 * gets in the first configure method.
 */
@Configuration
@EnableStateMachineFactory(name = "ACCEPTANCE")
public class AcceptanceStateMachineConfigurer
    extends JupiterStateMachineConfigurerAdapter<DocumentState,
    DocumentEvent> {

  /**
   * Spring fills field-injected beans only after the constructor returns, so the constructor must
   * not read them. configuration() runs later and can use them.
   */
  @Autowired
  private SendConfirmNotificationAction sendConfirmNotificationAction;

  @Autowired
  private AssignTopLevelDocumentToUserAction assignTopLevelDocumentToUserAction;


  @Autowired
  private ErrorHandlingAction errorHandlingAction;

  private final DeleteDocumentAction             deleteDocumentAction;

  private final PersistInitialDocumentAction     persistInitialDocumentAction;

  private final PersistDocumentAction            persistDocumentAction;

  private final PublishDocumentAction            publishDocumentAction;

  private final ConfirmDocumentChangesAction     confirmDocumentChangesAction;

  private final ValidateDocumentAction           validateDocumentAction;

  /**
   * The other workflow configurers build the same action types with other boolean flags, so these
   * arguments are specific to this workflow.
   */
  @Autowired
  public AcceptanceStateMachineConfigurer(ActionFactory actionFactory) {
    super(actionFactory);
    this.persistInitialDocumentAction = actionFactory.createPersistInitialDocumentAction(
        false, false);
    this.persistDocumentAction = actionFactory.createPersistDocumentAction(false, true);
    this.publishDocumentAction = actionFactory.createPublishDocumentAction(true);
    this.deleteDocumentAction = actionFactory.createDeleteDocumentAction(false);
    this.confirmDocumentChangesAction = actionFactory.createConfirmDocumentAction(false, false);
    this.validateDocumentAction = actionFactory.createValidateDocumentAction();
  }


  @Override
  public void configure(StateMachineConfigurationConfigurer<DocumentState,
      DocumentEvent> config)
      throws Exception {
    // With the verifier enabled, the framework checks the structure of the state model when it
    // builds a machine from this factory.
    config.withConfiguration().
        machineId(WorkflowType.ACCEPTANCE.name()).and().
        withVerifier().enabled(true);

  }


  @Override
  public void configure(StateMachineStateConfigurer<DocumentState,
      DocumentEvent> states)
      throws Exception {
    // PUBLISHED is the end state, so once a CONFIRM reaches it the machine is complete and no
    // transition leaves it. Unlike the full workflow, there is no CONFIRMED or PUBLISHING stage in
    // between.
    states.withStates().initial(DocumentState.INITIAL).end(DocumentState.PUBLISHED).
        state(DocumentState.EDITED).state(DocumentState.PUBLISHED);
  }


  /**
   * Returns one configurer callback per transition. CONFIRM from EDITED goes straight to PUBLISHED
   * and runs confirmation, publication and then deletion in that single step.
   */
  @Override
  public List<ThrowingConsumer<StateMachineTransitionConfigurer<DocumentState,
      DocumentEvent>, Exception>> configuration() {

    // Each list gives its actions in order. On EDIT, validation comes before the persist steps,
    // and when leaving INITIAL the initial persist comes before the regular persist. The internal
    // entries keep the machine in EDITED, so repeated edits only revalidate and persist; they do
    // not repeat user assignment or the confirm notification.
    return Arrays.asList(configureInternal(DocumentState.EDITED,
        DocumentEvent.EDIT_WITHOUT_VALIDATION,
        Arrays.asList(persistDocumentAction),
        errorHandlingAction),

        configureExternal(DocumentState.INITIAL,
            DocumentEvent.EDIT_WITHOUT_VALIDATION,
            DocumentState.EDITED,
            Arrays.asList(persistInitialDocumentAction,
                persistDocumentAction,
                assignTopLevelDocumentToUserAction,
                sendConfirmNotificationAction),
            errorHandlingAction),

        configureInternal(DocumentState.EDITED,
            DocumentEvent.EDIT,
            Arrays.asList(validateDocumentAction, persistDocumentAction),
            errorHandlingAction),

        configureExternal(DocumentState.INITIAL,
            DocumentEvent.EDIT,
            DocumentState.EDITED,
            Arrays.asList(validateDocumentAction,
                persistInitialDocumentAction,
                persistDocumentAction,
                assignTopLevelDocumentToUserAction,
                sendConfirmNotificationAction),
            errorHandlingAction),

        configureExternal(DocumentState.EDITED,
            DocumentEvent.CONFIRM,
            DocumentState.PUBLISHED,
            Arrays.asList(confirmDocumentChangesAction,
                publishDocumentAction,
                deleteDocumentAction),
            errorHandlingAction)

    );
  }
}

/*
 * Runs the document validator as a state machine step and returns the same bean. Being
 * prototype-scoped, it is a new instance on each request from the action factory.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.storage.validation.DocumentValidatorManager;

/**
 * A process step action responsible for document validation
 *
 */
@Component
@Scope(scopeName = "prototype")
public class ValidateDocumentAction extends DocumentChangePublishingAction {

    @Autowired
    private DocumentValidatorManager documentValidator;

    /**
     * A constructor
     */
    public ValidateDocumentAction() {
        // Passing false means this step never publishes a change event, whatever transition it is
        // attached to.
        super(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CurrentDocumentBean executeInternal(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document) {
        // The bean passed in is returned as is, so validation affects later actions only through
        // what validate does to it or by throwing.
        documentValidator.validate(document);

        return document;
    }

}

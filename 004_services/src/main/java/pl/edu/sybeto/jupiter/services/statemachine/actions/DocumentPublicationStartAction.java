package pl.edu.sybeto.jupiter.services.statemachine.actions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterPublicationAction;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;

/**
 * Action responsible for beginning of document publication process
 *
 */
@Component
public class DocumentPublicationStartAction extends JupiterPublicationAction {

    /**
     * Document storage service
     */
    @Autowired
    private DatabaseDocumentStorageService storageService;

    /**
     * {@inheritDoc}
     */
    @Override
    protected CurrentDocumentBean execute(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document,
            final PublicationProcessBean processBean) {
        // Start publication
        return storageService.publicationProcessStarted(document);
    }

}

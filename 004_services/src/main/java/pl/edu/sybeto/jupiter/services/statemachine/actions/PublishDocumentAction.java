package pl.edu.sybeto.jupiter.services.statemachine.actions;

import com.google.common.collect.Sets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.statemachine.StateContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessResult;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.publishing.InternalPublishingService;
import pl.edu.sybeto.jupiter.services.publishing.completion.anticipator.AsyncActionCompletionAnticipator;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;

/**
 * A process step action responsible for publishing the document
 *
 */
@Component
@Scope(scopeName = "prototype")
public class PublishDocumentAction extends DocumentChangePublishingAction {

    @Autowired
    private InternalPublishingService publishingService;

    @Autowired
    private DatabaseDocumentStorageService documentStorageService;

    /**
     * Used to register the reindexing that publication is expected to trigger.
     */
    @Autowired
    private AsyncActionCompletionAnticipator documentsReindexingAnticipator;

    /**
     * A constructor
     *
     * @param publishedEvent <code>true</code> if after operation commit action should fire an event, <code>false</code> otherwise
     */
    public PublishDocumentAction(final boolean publishedEvent) {
        // Passed on to the base class, which publishes the document returned from the publication
        // step.
        super(publishedEvent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CurrentDocumentBean executeInternal(final StateContext<DocumentState, DocumentEvent> context, final CurrentDocumentBean document) {

        // Registers the expected completion of the document reindexing
        documentsReindexingAnticipator.anticipateActionCompletion(document);

        // The operation of document publication
        final PublicationProcessBean process = publishingService.publishDocumentsSynchronous(document.getDataset(), Sets.newHashSet(document));

        // The anticipation is registered before publishing and is released here only on FAILURE;
        // any other result leaves it open.
        if (PublicationProcessResult.FAILURE.equals(process.getResult())) {
            // Publication failed, so the anticipated reindexing is marked as completed
            documentsReindexingAnticipator.markActionCompleted(document);
        }

        // The process outcome is stored whatever the result, and the document returned here is
        // what the base class may publish.
        return documentStorageService.publicationProcessEnded(process, document);
    }

}

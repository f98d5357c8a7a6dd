/*
 * Reacts to publication process changes by driving each affected document's state machine and then
 * persisting the process. onChange and onError first reduce the incoming beans to a set of current
 * document ids. Each document is loaded and sent a state machine event whose message carries the
 * process bean in a header. The process is then saved through the transactional publishing
 * service. For finished or failed processes, a finished event is also scheduled for after the
 * surrounding transaction commits.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessState;
import pl.edu.sybeto.jupiter.services.async.TransactionLifecycleManager;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterStateMachine;
import pl.edu.sybeto.jupiter.services.storage.DocumentStateMachineService;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;

/**
 * Because it is marked primary, Spring injects this listener wherever a PublicationProcessListener
 * is requested without a qualifier, ahead of the named basic listener.
 */
@Component
@Primary
public class AsyncPublicationProcessListener implements PublicationProcessListener {
    @Autowired
    private DatabaseDocumentStorageService internalDocumentStorageService;

    @Autowired
    private TransactionalPublishingService publishingService;

    @Autowired
    private DocumentStateMachineService documentStateMachineService;

    @Autowired
    private TransactionLifecycleManager transactionLifecycleManager;

    /**
     * Loads each listed document from storage by id and sends PUBLISHING_ENDED to its state
     * machine. The process is returned as it was passed in.
     */
    private PublicationProcessBean publicationProcessEnded(PublicationProcessBean publicationProcess, Set<Long> documentIds) {

        for(Long documentId : documentIds) {
            CurrentDocumentBean document = internalDocumentStorageService.findDocumentById(documentId);
            Message<DocumentEvent> message = buildMessage(DocumentEvent.PUBLISHING_ENDED, publicationProcess);
            documentStateMachineService.sendEvent(document, message);
        }

        return publicationProcess;
    }

    /**
     * Runs the same per-document loop with PUBLISHING_ENDED_WITH_ERROR. Only the event and the
     * process header reach the state machine.
     */
    PublicationProcessBean publicationProcessEndedWithError(PublicationProcessBean publicationProcess, Set<Long> documentIds, Throwable e) {

        for(Long documentId : documentIds) {
            CurrentDocumentBean document = internalDocumentStorageService.findDocumentById(documentId);
            Message<DocumentEvent> message = buildMessage(DocumentEvent.PUBLISHING_ENDED_WITH_ERROR, publicationProcess);
            documentStateMachineService.sendEvent(document, message);
        }

        return publicationProcess;
    }

    PublicationProcessBean publicationProcessStarted(PublicationProcessBean publicationProcess, Set<Long> documentIds) {

        for(Long documentId : documentIds) {
            CurrentDocumentBean document = internalDocumentStorageService.findDocumentById(documentId);
            Message<DocumentEvent> message = buildMessage(DocumentEvent.PUBLISHING_STARTED, publicationProcess);
            documentStateMachineService.sendEvent(document, message);
        }

        return publicationProcess;
    }

    /**
     * Collecting into a set sends one event per current document, even when several beans map to
     * the same id, such as a current document and an archive reference to it. Only STARTED and
     * FINISHED trigger document events; other states such as EXPORTED and CONVERTED are only
     * persisted.
     */
    @Override
    public void onChange(PublicationProcessBean process, Collection<? extends BaseDocumentDataBean> documents) {
        Set<Long> documentIds = documents.stream().map(this::mapToCurrentDocumentId).collect(Collectors.toSet());
        switch(process.getState()) {
        case STARTED:
            publicationProcessStarted(process, documentIds);
            break;
        case FINISHED:
            publicationProcessEnded(process, documentIds);
            break;
        default:
            break;
        }
        publishingService.updatePublicationProcess(process);
        // The finished event follows the update and is deferred until the surrounding transaction
        // commits, so listeners see the persisted final state.
        if (process.getState() == PublicationProcessState.FINISHED) {
            transactionLifecycleManager.publishEventAfterCommit(() -> new PublishingProcessFinishedEvent(process));
        }
    }

    /**
     * Unlike onChange, this method does not check the process state. Every document receives the
     * error event, the process is persisted, and the finished event is scheduled for after commit.
     */
    @Override
    public void onError(PublicationProcessBean process, Collection<? extends BaseDocumentDataBean> documents, Throwable exception) {
        Set<Long> documentIds = documents.stream().map(this::mapToCurrentDocumentId).collect(Collectors.toSet());

        publicationProcessEndedWithError(process, documentIds, exception);
        publishingService.updatePublicationProcess(process);
        transactionLifecycleManager.publishEventAfterCommit(() -> new PublishingProcessFinishedEvent(process));
    }

    /**
     * Resolves any bean to the id of the current document it concerns, with the checks run in this
     * order. Archive references yield the current document they point to. Beans of any other type
     * need a storage lookup by identifier.
     */
    private Long mapToCurrentDocumentId(BaseDocumentDataBean bean) {
        if(bean instanceof CurrentDocumentBean) {
            return bean.getId();
        }
        if(bean instanceof ArchiveDocumentReferenceBean) {
            return ((ArchiveDocumentReferenceBean) bean).getCurrentDocumentId();
        }
        if(bean instanceof DocumentReferenceBean) {
            return bean.getId();
        }

        return internalDocumentStorageService.findDocumentById(bean.getIdentifier(), DocumentReferenceBean.class).getId();
    }

    /**
     * The process bean travels as a header under the JupiterStateMachine key, so state machine
     * logic receiving the event can read it next to the payload.
     */
    private Message<DocumentEvent> buildMessage(DocumentEvent event, PublicationProcessBean processBean) {
        MessageBuilder<DocumentEvent> messageBuilder = MessageBuilder.withPayload(event);
        messageBuilder.setHeader(JupiterStateMachine.PUBLICATION_PROCESS_HEADER_KEY, processBean);
        return messageBuilder.build();
    }
}

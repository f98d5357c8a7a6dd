/*
 * Queues a document modification message that is sent once the surrounding Spring transaction
 * commits, so a rolled-back change produces no message. The mapping and sending run inside the
 * commit callback, not at the moment of the call.
 */
package pl.edu.sybeto.jupiter.services.storage;

import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;
import pl.edu.sybeto.jupiter.services.notifications.MessagingService;
import pl.edu.sybeto.jupiter.services.notifications.message.DocumentModificationMessage;

@Component
public class StorageMessagingImpl implements StorageMessaging {

    @Autowired
    private MessagingService messagingService;

    @Autowired
    private Mapper mapper;


    private static final Logger log = LoggerFactory.getLogger(StorageMessagingImpl.class);


    @Override
    public void sendChangedMessageAfterCommit(RemovableDocumentBean document) {
        // registerSynchronization needs active transaction synchronization and throws
        // IllegalStateException without it. The bean is read only at commit time, so changes made
        // to it after this call still appear in the message.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                // build the document reference through its metadata
                DocumentMetadata elementDocument = mapper.map(document, DocumentMetadata.class);
                DocumentReferenceBean documentReference = mapper.map(elementDocument, DocumentReferenceBean.class);
                // Id and removed flag are set straight from the bean onto the mapped reference, so
                // a document deleted through deleteDocumentById is reported as removed.
                documentReference.setId(document.getId());
                documentReference.setRemoved(document.isRemoved());
                messagingService.sendMessage(new DocumentModificationMessage(documentReference));
            }
        });
    }

}

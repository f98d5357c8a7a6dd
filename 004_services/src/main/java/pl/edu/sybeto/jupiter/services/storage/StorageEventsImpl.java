/*
 * Publishes a DocumentChangedEvent for a document through the transaction lifecycle manager,
 * deferred until after commit. The event is built lazily by a supplier. The supplier maps the
 * document to integration metadata and back to a reference bean, then copies the id, the removed
 * flag and the version across explicitly.
 */
package pl.edu.sybeto.jupiter.services.storage;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.events.DocumentChangedEvent;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;
import pl.edu.sybeto.jupiter.services.async.TransactionLifecycleManager;

@Component
public class StorageEventsImpl implements StorageEvents {

    @Autowired
    private TransactionLifecycleManager eventPublisher;
    @Autowired
    private Mapper mapper;

    @Override
    public void publishDocumentChangedEventAfterCommit(RemovableDocumentBean document) {
        // The event is built only when the manager calls the supplier, so the document's state at
        // that moment is what gets mapped.
        this.eventPublisher.publishEventAfterCommit(() -> this.documentChangedEvent(document));
    }

    private DocumentChangedEvent documentChangedEvent(RemovableDocumentBean document) {
        DocumentMetadata metadata = mapper.map(document, DocumentMetadata.class);
        DocumentReferenceBean documentReference = mapper.map(metadata, DocumentReferenceBean.class);
        // These three fields are set directly after the two mapping steps, so the event carries
        // the document's own values for them whatever the mappings produce.
        documentReference.setId(document.getId());
        documentReference.setRemoved(document.isRemoved());
        documentReference.setVersion(document.getVersion());
        return new DocumentChangedEvent(documentReference);
    }
}

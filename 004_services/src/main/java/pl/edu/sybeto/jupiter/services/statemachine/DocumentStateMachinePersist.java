/*
 * Keeps a document's Spring State Machine state in the archive copy that the document's current
 * entry points to. read rebuilds a context holding only that state, and write saves the state back
 * when it changed. The static bean wraps this class in a DefaultStateMachinePersister, through
 * which machines are restored and persisted, keyed by document identifier.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.statemachine.StateMachineContext;
import org.springframework.statemachine.StateMachinePersist;
import org.springframework.statemachine.persist.DefaultStateMachinePersister;
import org.springframework.statemachine.persist.StateMachinePersister;
import org.springframework.statemachine.support.DefaultStateMachineContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.CurrentDocumentRepository;

/**
 * A document's workflow state is the state of its current archive copy: a document with no current
 * copy starts from the machine's initial state, and a machine persisted in another state moves the
 * copy's state along.
 */
@Component
public class DocumentStateMachinePersist implements StateMachinePersist<DocumentState, DocumentEvent, String> {

    @Autowired
    private CurrentDocumentRepository documentRepository;

    /**
     * Static, so Spring can call this factory without first creating this component; it receives
     * the component as an argument instead.
     */
    @Bean
    public static StateMachinePersister<DocumentState, DocumentEvent, String> documentStateMachinePersister(DocumentStateMachinePersist persist) {
        return new DefaultStateMachinePersister<>(persist);
    }

    @Override
    public void write(StateMachineContext<DocumentState, DocumentEvent> context, String documentId) {
        CurrentDocumentEntity entity = documentRepository.findByIdentifier(documentId);
        // Nothing is written for an unknown identifier or an unchanged state, which avoids a
        // needless update.
        if (entity != null && entity.getArchive().getDocumentState() != context.getState()) {
            entity.getArchive().setDocumentState(context.getState());
            // Flushed at once, so the new state is in the database before the caller goes on.
            documentRepository.saveAndFlush(entity);
        }
    }

    @Override
    public StateMachineContext<DocumentState, DocumentEvent> read(String documentId) {
        CurrentDocumentEntity entity = documentRepository.findByIdentifier(documentId);
        // A document whose copy has a null state counts as having no stored state, just like a
        // missing document.
        if (entity == null || entity.getArchive().getDocumentState() == null) {
            return null;
        }
        // Only the state and the machine id are kept. Event, child contexts, history and extended
        // state are null, so restore brings back the bare state.
        return new DefaultStateMachineContext<>(entity.getArchive().getDocumentState(), null, null, null, null, documentId);
    }
}

package pl.edu.sybeto.jupiter.services.fulltext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * Asks for a database's dataset or a published document to be indexed again in the fulltext; the
 * listeners of the {@link InitializeFulltextEvent}s do the indexing.
 */
@Component
public class FulltextIndexer {

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    public void reindexDatabase(String dataset) {
        // Only publishes the event; the listeners decide when the indexing is done.
        eventPublisher.publishEvent(new InitializeFulltextDatasetEvent(this, dataset));
    }

    public void reindexDocument(String documentId) {
        // The identifier carries the document id, and the event type says so.
        eventPublisher.publishEvent(new InitializeFulltextDocumentEvent(this, documentId));
    }

}

package pl.edu.sybeto.jupiter.services.fulltext;

/**
 * Initialize fuletxt for single document
 *
 */
public class InitializeFulltextDocumentEvent extends InitializeFulltextEvent {
    
    private static final long serialVersionUID = 278082895466650417L;

    public InitializeFulltextDocumentEvent(Object source, String documentId) {
        // The identifier is used as a document id.
        super(source, documentId);
    }

}

package pl.edu.sybeto.jupiter.services.fulltext;

/**
 * Initialize fulltext event.
 * 
 * Use this event to start initial imporing documents to fulltext
 * 
 *
 */
class InitializeFulltextAllEvent extends InitializeFulltextEvent {

    private static final long serialVersionUID = 278082895466650417L;

    public InitializeFulltextAllEvent(Object source) {
        // This event carries no identifier, so it must never reach AsyncFulltextImport.
        super(source, null);
    }

}

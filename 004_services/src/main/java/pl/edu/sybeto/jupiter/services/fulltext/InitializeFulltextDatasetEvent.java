package pl.edu.sybeto.jupiter.services.fulltext;

/**
 * Initialize fulltext for all documents from single dataset
 * 
 */
public class InitializeFulltextDatasetEvent extends InitializeFulltextEvent {
    
    private static final long serialVersionUID = 278082895466650417L;

    public InitializeFulltextDatasetEvent(Object source, String dataset) {
        // The identifier is a dataset and is used as the database filter of the query.
        super(source, dataset);
    }

}

package pl.edu.sybeto.jupiter.services.api.model.query;

/**
 * Concrete document query with no filters beyond those it inherits.
 */
public class SearchDocumentsQuery extends DocumentQuery<SearchDocumentsQuery> {

    private static final long serialVersionUID = 6889657334870584965L;

}

/*
 * Concrete document query that adds nothing to the inherited filters.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

public class BasicDocumentQuery extends DocumentQuery<BasicDocumentQuery> {

    private static final long serialVersionUID = 1301643403982857554L;

}

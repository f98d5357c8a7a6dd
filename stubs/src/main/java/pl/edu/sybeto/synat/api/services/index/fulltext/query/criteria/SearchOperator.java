// Stand-in for the library platform's SearchOperator (outside code, not served anywhere):
// how a criterion joins the others beside it.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria;

public enum SearchOperator {
    /** The criterion must match. */
    AND,
    /** Of the OR criteria beside no AND criterion, one at least must match. */
    OR
}

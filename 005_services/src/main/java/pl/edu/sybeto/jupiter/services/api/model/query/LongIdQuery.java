/*
 * Abstract query base that sets the id type argument of Query to Long for its subclasses.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

import pl.edu.sybeto.jupiter.integration.api.model.query.Query;

public abstract class LongIdQuery<T extends LongIdQuery<T>> extends Query<T, Long> {

    private static final long serialVersionUID = -4454899777548900857L;

}

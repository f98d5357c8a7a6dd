/*
 * Non-abstract generic query with Long ids that adds no fields, only its serialVersionUID.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

public class UserGroupBasedQuery<T extends UserGroupBasedQuery<T>> extends LongIdQuery<T> {

    private static final long serialVersionUID = -1184501138138509593L;
}

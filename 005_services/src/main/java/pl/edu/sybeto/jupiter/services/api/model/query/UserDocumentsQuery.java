package pl.edu.sybeto.jupiter.services.api.model.query;

/**
 * Query for the documents one user was given.
 */
public class UserDocumentsQuery extends DocumentQuery<UserDocumentsQuery> {

    private static final long serialVersionUID = -5062838066735693329L;

    /**
     * The user's Long id, as BaseBean gives it.
     */
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}

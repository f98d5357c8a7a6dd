/*
 * Query for publication processes that filters by process state, result, database group and user.
 * Each filter is held as a reference object that starts null. The setters store the given objects
 * as they are, so a later change to a passed reference is seen by this query. Long ids come
 * through UserGroupBasedQuery and LongIdQuery.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessResult;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessState;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBeanReference;

public class PublicationProcessQuery extends UserGroupBasedQuery<PublicationProcessQuery> {

    private static final long serialVersionUID = 7499718494168152822L;

    private PublicationProcessState state;

    private PublicationProcessResult result;

    private DatabaseGroupReference database;

    private UserBeanReference user;

    public void setState(PublicationProcessState state) {
        this.state = state;
    }

    public PublicationProcessState getState() {
        return state;
    }

    public void setResult(PublicationProcessResult result) {
        this.result = result;
    }

    public PublicationProcessResult getResult() {
        return result;
    }

    public void setDatabase(DatabaseGroupReference database) {
        this.database = database;
    }

    public DatabaseGroupReference getDatabase() {
        return database;
    }

    public void setUser(UserBeanReference user) {
        this.user = user;
    }

    public UserBeanReference getUser() {
        return user;
    }

}

/*
 * Document query narrowed by a single group id, which stays null unless setGroupId is called;
 * every other filter comes from the base document query.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

public class GroupSearchDocumentsQuery extends DocumentQuery<GroupSearchDocumentsQuery> {

    private static final long serialVersionUID = -4267937167850344130L;

    private Long groupId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

}

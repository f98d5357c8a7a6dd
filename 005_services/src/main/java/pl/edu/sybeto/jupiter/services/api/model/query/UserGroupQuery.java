/*
 * Query object that adds five user-group criteria to UserGroupBasedQuery; each starts null, and
 * the accessors only assign and return.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

import pl.edu.sybeto.jupiter.services.api.model.groups.GroupType;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;

/**
 * Query for user groups by kind, name, lock, and for databases dataset and workflow.
 */
public class UserGroupQuery extends UserGroupBasedQuery<UserGroupQuery> {

    private static final long serialVersionUID = 1930357429339405765L;

    private GroupType groupType;

    private String name;

    /**
     * A boxed Boolean, so it has three values: null when unset, or true or false. This differs
     * from the primitive locked flag on the group beans.
     */
    private Boolean locked;

    private String dataset;

    /**
     * Uses the same enum that the database reference bean carries.
     */
    private WorkflowType workflowType;

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public WorkflowType getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(WorkflowType workflowType) {
        this.workflowType = workflowType;
    }

}

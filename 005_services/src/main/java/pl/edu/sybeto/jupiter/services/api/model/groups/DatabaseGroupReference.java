/*
 * Lightweight reference to a database-type group. The constructor stamps the group type as
 * DATABASE, and dataset, hierarchy name and workflow type are independent fields set afterwards.
 * Equality narrows the superclass check by dataset and id.
 */
package pl.edu.sybeto.jupiter.services.api.model.groups;

import java.util.Objects;

import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;

/**
 * Reference to framework temp bean representation data source object.
 * 
 */
public class DatabaseGroupReference extends UserGroupReference {
    private static final long serialVersionUID = -6746494666497842421L;

    private String dataset;
    private String hierarchyName;

    private WorkflowType workflowType;

    /**
     * Each instance built through this constructor starts typed DATABASE without the caller
     * setting it.
     */
    public DatabaseGroupReference() {
        setGroupType(GroupType.DATABASE);
    }

    /**
     * @return the dataset
     */
    public String getDataset() {
        return dataset;
    }

    /**
     * @param dataset
     *            the dataset to set
     */
    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    /**
     * @return the workflowType
     */
    public WorkflowType getWorkflowType() {
        return workflowType;
    }

    /**
     * @param workflowType
     *            the workflowType to set
     */
    public void setWorkflowType(WorkflowType workflowType) {
        this.workflowType = workflowType;
    }

    public void setHierarchyName(String hierarchyName) {
        this.hierarchyName = hierarchyName;
    }

    public String getHierarchyName() {
        return hierarchyName;
    }

    /**
     * obj.getClass() is reached only after super.equals has returned true. Hierarchy name and
     * workflow type take no part in the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The exact-class test keeps a DatabaseGroupReference from equaling a plain
        // UserGroupReference or another subclass whose superclass fields happen to match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DatabaseGroupReference other = (DatabaseGroupReference) obj;
        if (!Objects.equals(dataset, other.dataset)) {
            return false;
        }
        // Example: two references with dataset "a" and the same id compare equal even if their
        // hierarchyName values differ.
        if (!Objects.equals(getId(), other.getId())) {
            return false;
        }
        return true;
    }

}

/*
 * Holds a database group's dataset name, workflow type and full hierarchy on top of what
 * AbstractGroupBean carries. It is a plain mutable bean: each field has a getter and setter,
 * nothing is checked, and any field stays null until it is set.
 */
package pl.edu.sybeto.jupiter.services.api.model.groups;

import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBean;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;

/**
 * Database framework bean representation.
 * 
 */
public class DatabaseBean extends AbstractGroupBean {
    private static final long serialVersionUID = 8503902787020328080L;

    private String dataset;
    private WorkflowType workflowType;
    /**
     * Keeps the whole HierarchyBean, including its element list, whereas DatabaseGroupReference
     * stores only a hierarchy name.
     */
    private HierarchyBean hierarchy;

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
    public void setDataset(final String dataset) {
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

    public void setHierarchy(HierarchyBean hierarchy) {
        this.hierarchy = hierarchy;
    }

    public HierarchyBean getHierarchy() {
        return hierarchy;
    }

}

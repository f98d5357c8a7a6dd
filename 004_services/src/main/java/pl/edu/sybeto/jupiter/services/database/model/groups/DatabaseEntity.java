/*
 * Adds to the group table the columns a database group needs: a unique dataset key, a workflow
 * type stored by enum name, and a lazy link to its hierarchy. Rows carry DATABASE in GROUP_TYPE.
 */
package pl.edu.sybeto.jupiter.services.database.model.groups;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;

/**
 * A database: the group that owns one dataset of the platform, with its workflow and its own copy
 * of a hierarchy.
 */
@Entity
@DiscriminatorValue("DATABASE")
public class DatabaseEntity extends AbstractGroupEntity {

    private static final long serialVersionUID = 3587541947412452361L;

    /**
     * Unique when set. Other code looks a database up by this value and expects one match.
     */
    @Column(name = "DATASET", unique = true)
    private String dataset;

    @Column(name = "WORKFLOW_TYPE")
    @Enumerated(EnumType.STRING)
    private WorkflowType workflowType;

    /**
     * Owning side of the link that HierarchyEntity maps back through its database field. It must
     * be set here for HIERARCHY_ID to be written.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "HIERARCHY_ID")
    private HierarchyEntity hierarchy;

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

    public HierarchyEntity getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(HierarchyEntity hierarchy) {
        this.hierarchy = hierarchy;
    }
}

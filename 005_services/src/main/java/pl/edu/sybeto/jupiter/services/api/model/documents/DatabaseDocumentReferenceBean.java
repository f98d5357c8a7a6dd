package pl.edu.sybeto.jupiter.services.api.model.documents;

import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;

/**
 * A database shown as the root node of the document hierarchy; its identifier is its dataset.
 */
public class DatabaseDocumentReferenceBean extends DocumentReferenceBean {

    private static final long serialVersionUID = 2587059426787012470L;

    /**
     * Only the database root node has this field. Other references carry no workflow type.
     */
    private WorkflowType workflowType;

    public WorkflowType getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(WorkflowType workflowType) {
        this.workflowType = workflowType;
    }

}

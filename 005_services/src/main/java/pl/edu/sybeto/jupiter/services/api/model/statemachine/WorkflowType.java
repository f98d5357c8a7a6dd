package pl.edu.sybeto.jupiter.services.api.model.statemachine;

/**
 * Workflow a database's documents go through; each has its state machine configurer.
 */
public enum WorkflowType {
    /**
     * Each database carries one of these, set through setWorkflowType.
     */
    BASIC, ACCEPTANCE, FULL
}

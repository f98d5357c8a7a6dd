/*
 * Events that drive document workflow transitions in the state machine configurers.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

public enum DocumentEvent {
    EDIT, EDIT_WITHOUT_VALIDATION, CONFIRM, PUBLISHING_STARTED, PUBLISHING_ENDED, PUBLISHING_ENDED_WITH_ERROR
}

package pl.edu.sybeto.jupiter.services.api.storage;

/**
 * States of a document in its workflow, from a new document to one the platform published.
 */
public enum DocumentState {
    /**
     * The declaration order follows the workflow, from INITIAL to PUBLISHED.
     */
    INITIAL, EDITED, CONFIRMED, PUBLISHING, PUBLISHED
}

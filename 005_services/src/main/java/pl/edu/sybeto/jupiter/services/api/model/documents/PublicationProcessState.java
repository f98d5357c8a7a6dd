package pl.edu.sybeto.jupiter.services.api.model.documents;

/**
 * Steps of a publication process, in the order the publishing job passes them.
 */
public enum PublicationProcessState {
    /**
     * Keep the constants in step order: a new step goes at its place in the sequence.
     */
    STARTED, EXPORTED, CONVERTED, FINISHED
}

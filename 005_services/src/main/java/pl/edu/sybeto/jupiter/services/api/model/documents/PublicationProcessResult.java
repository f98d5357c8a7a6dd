package pl.edu.sybeto.jupiter.services.api.model.documents;

/**
 * Outcome of a finished publication process.
 */
public enum PublicationProcessResult {
    /**
     * Two outcomes that say nothing about which step ended the process.
     */
    SUCCESS, FAILURE
}

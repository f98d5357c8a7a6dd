/*
 * Four constants naming kinds of document change, including publication start and end.
 */
package pl.edu.sybeto.jupiter.services.api.model.documents;

public enum ModificationType {
    MODIFICATION,
    CONFIRMATION,
    PUBLICATION_START,
    PUBLICATION_END
}

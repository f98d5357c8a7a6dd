package pl.edu.sybeto.jupiter.services.api.model.enums;

/**
 * Name types a document's name may have; the constants are the type strings themselves.
 */
public enum DocumentNameTypes {
    /**
     * Lower case because name() must give the type string exactly.
     */
    canonical, alternative, abbreviation
}

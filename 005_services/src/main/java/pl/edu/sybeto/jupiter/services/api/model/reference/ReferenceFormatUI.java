package pl.edu.sybeto.jupiter.services.api.model.reference;

/**
 * Reference text formats available in UI
 * 
 *
 */
public enum ReferenceFormatUI implements ReferenceFormat {

    /** RIS */
    RIS,
    /** BibTeX */
    BIBTEXT,
    /** Plain text format (custom) */
    TEXT;

}

package pl.edu.sybeto.jupiter.services.api.model.reference;

/**
 * Services internal Reference text formats
 * 
 *
 */
public enum ReferenceFormatSafe implements ReferenceFormat {
    /**
     * Unknown reference format
     */
    UNKNOWN,
            /**
             * Fallback format that ReferencesInput assigns when given a null format.
             */
            ;

}

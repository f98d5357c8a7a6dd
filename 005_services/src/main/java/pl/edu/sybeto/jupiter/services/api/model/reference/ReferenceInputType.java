package pl.edu.sybeto.jupiter.services.api.model.reference;

/**
 * 
 * Defines if reference text input is text based or file.
 *
 */
public enum ReferenceInputType {
    /** Text */
    TEXT,
    /** File */
    FILE;

}

/*
 * Declared most severe first, so enum order ranks ERROR below OK; the validation result builder
 * relies on this.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports;

/**
 * Validation result severities.
 * 
 */
public enum ValidationSeverity {

    ERROR, WARN, INFO, OK

}

/*
 * Three override choices; this file names them but attaches no behaviour.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports;

/**
 * Possible override policies
 * 
 */
public enum OverridePolicy {
    
    NO_OVERRIDE, OVERRIDE_ALL, OVERRIDE_ARTICLES;

}

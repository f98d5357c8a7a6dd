/*
 * Enumerates document origins; INFONA is the single value.
 */
package pl.edu.sybeto.jupiter.integration.api.model.documents;

public enum DocumentSource {

    INFONA;
}

package pl.edu.sybeto.jupiter.services.api.model.reference;

/**
 * Reference text format marker interface
 * 
 *
 */
public interface ReferenceFormat {

}

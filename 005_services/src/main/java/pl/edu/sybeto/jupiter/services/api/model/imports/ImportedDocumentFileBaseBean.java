package pl.edu.sybeto.jupiter.services.api.model.imports;

/**
 * Imported document representation.
 * 
 */
public abstract class ImportedDocumentFileBaseBean extends ImportedBaseBean {

    /** Serial version uid */
    private static final long serialVersionUID = -7043994753115877254L;

}

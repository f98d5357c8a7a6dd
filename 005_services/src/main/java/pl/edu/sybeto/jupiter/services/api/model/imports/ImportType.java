package pl.edu.sybeto.jupiter.services.api.model.imports;

/**
 * Type of import
 * 
 */
public enum ImportType {

    /**
     * Kinds of input an import handles, as named by each constant.
     */
    BWMETA_XML, BWMETA_ZIP_PACK;

}

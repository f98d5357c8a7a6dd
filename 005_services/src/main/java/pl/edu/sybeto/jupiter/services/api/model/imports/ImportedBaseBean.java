package pl.edu.sybeto.jupiter.services.api.model.imports;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * Base class for read properties.
 * 
 */
public class ImportedBaseBean extends BaseBean {

    private static final long serialVersionUID = -8719829683733804054L;

    /** Identifier for further processing */
    private String identifier;
    /**
     * The ImportBean this record belongs to. Nothing here sets it, so it stays null until
     * setImportData is called.
     */
    private ImportBean importData;

    /**
     * @return the identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * @param identifier
     *            the identifier to set
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public ImportBean getImportData() {
        return importData;
    }

    public void setImportData(ImportBean importData) {
        this.importData = importData;
    }

}

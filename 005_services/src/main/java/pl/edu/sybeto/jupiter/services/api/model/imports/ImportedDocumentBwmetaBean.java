package pl.edu.sybeto.jupiter.services.api.model.imports;

import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Imported document representation.
 * 
 */
public class ImportedDocumentBwmetaBean extends ImportedDocumentFileBaseBean {

    /** Serial version uid */
    private static final long serialVersionUID = 7777404714665058735L;

    /**
     * The YElement of the imported document. It stays null until setElement is called.
     */
    private YElement element;

    /**
     * @return the element
     */
    public YElement getElement() {
        return element;
    }

    /**
     * @param element
     *            the element to set
     */
    public void setElement(YElement element) {
        this.element = element;
    }

}

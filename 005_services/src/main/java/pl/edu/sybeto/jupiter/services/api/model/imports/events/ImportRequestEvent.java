/*
 * Opens an import with status WAITING. It packs the bean and the ImportFile into the source array
 * in that order, so getBean reads index 0 and getFile casts index 1.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.imports.ImportFile;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import request event.
 * 
 */
public class ImportRequestEvent extends ImportBaseEvent {

    /** Serial version uid. */
    private static final long serialVersionUID = 6255967927432400435L;

    public ImportRequestEvent(ImportBean bean, ImportFile file) {
        super(ImportStatus.WAITING, new Object[] {bean, file});
    }

    public ImportFile getFile() {
        return (ImportFile) ((Object[])super.getSource())[1];
    }

}

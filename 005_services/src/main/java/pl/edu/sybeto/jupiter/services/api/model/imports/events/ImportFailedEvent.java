/*
 * Terminal failure event with status ERROR and successful false. It stores the error message in
 * the second source slot after the bean, and getErrorMessage reads it back from index 1.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import failed event carrying an error message.
 * 
 */
public class ImportFailedEvent extends ImportFinishedEvent {

    /** Serial version uid. */
    private static final long serialVersionUID = 6255967927432400435L;

    public ImportFailedEvent(ImportBean bean, String errorMessage) {
        super(ImportStatus.ERROR, new Object[] {bean, errorMessage}, false);
    }

    public String getErrorMessage() {
        return (String) ((Object[]) super.getSource())[1];
    }
}

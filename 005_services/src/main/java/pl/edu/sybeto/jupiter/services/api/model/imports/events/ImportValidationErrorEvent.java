package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import validation error event sent when input data is not valid.
 * 
 */
public class ImportValidationErrorEvent extends ImportFinishedEvent {

    /** Serial version uid. */
    private static final long serialVersionUID = 8655759769908849582L;

    public ImportValidationErrorEvent(ImportBean bean) {
        // VALIDATION_ERROR is finished but unsuccessful. It differs from ERROR, which
        // ImportFailedEvent uses together with a message.
        super(ImportStatus.VALIDATION_ERROR, bean, false);
    }

}

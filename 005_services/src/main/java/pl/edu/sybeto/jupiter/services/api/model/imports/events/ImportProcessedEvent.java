/*
 * Reports status PROCESSED with only the bean; the status is shared with ImportMergeRequestEvent,
 * so the class is what distinguishes them.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import processed event
 * 
 */
public class ImportProcessedEvent extends ImportBaseEvent {
    
    /** Serial version uid. */
    private static final long serialVersionUID = -5260960719788499477L;

    public ImportProcessedEvent(ImportBean bean) {
        super(ImportStatus.PROCESSED, bean);
    }
    
}

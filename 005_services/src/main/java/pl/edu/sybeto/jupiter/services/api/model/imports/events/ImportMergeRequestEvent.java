/*
 * Carries the bean with status PROCESSED, the same status ImportProcessedEvent uses, so listeners
 * must tell the two apart by event class rather than by getStatus.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import merge request event
 * 
 */
public class ImportMergeRequestEvent extends ImportBaseEvent {

    /** Serial version uid. */
    private static final long serialVersionUID = 1400817264858786827L;

    public ImportMergeRequestEvent(ImportBean bean) {
        super(ImportStatus.PROCESSED, bean);
    }

}

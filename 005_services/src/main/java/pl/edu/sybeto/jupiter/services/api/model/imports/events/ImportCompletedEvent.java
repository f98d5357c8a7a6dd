/*
 * Terminal success event: fixes the status as COMPLETED and the successful flag as true, and
 * carries only the import bean in source slot 0.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import completed event
 * 
 */
public class ImportCompletedEvent extends ImportFinishedEvent {

    /** Serial version uid. */
    private static final long serialVersionUID = 6255967927432400435L;

    public ImportCompletedEvent(ImportBean bean) {
        super(ImportStatus.COMPLETED, bean, true);
    }

}

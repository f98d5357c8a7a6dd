/*
 * Announces an import in the MERGING stage, a non-finished status, with only the bean in source
 * slot 0.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import is being merged
 * 
 */
public class ImportMergingEvent extends ImportBaseEvent {
    
    /** Serial version uid. */
    private static final long serialVersionUID = 1400817264858786827L;

    public ImportMergingEvent(ImportBean bean) {
        super(ImportStatus.MERGING, bean);
    }
    
}

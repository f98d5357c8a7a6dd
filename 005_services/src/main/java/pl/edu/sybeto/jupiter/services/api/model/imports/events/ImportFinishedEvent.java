/*
 * Adds a successful flag for the terminal statuses. Its two constructors mirror the base class:
 * one wraps a lone bean, the other takes a prepared source array. Subclasses fix the flag, true
 * for COMPLETED and false for ERROR and VALIDATION_ERROR. Nothing here checks that flag and status
 * agree.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import finished event
 * 
 */
public abstract class ImportFinishedEvent extends ImportBaseEvent {
    
    /** Serial version uid. */
    private static final long serialVersionUID = -7267805169436575271L;
    
    private final boolean successful;

    public ImportFinishedEvent(ImportStatus status, ImportBean bean, boolean successful) {
        super(status, bean);
        this.successful = successful;
    }
    
    public ImportFinishedEvent(ImportStatus status, Object[] source, boolean successful) {
        super(status, source);
        this.successful = successful;
    }
    
    public boolean isSuccessful() {
        return successful;
    }

}

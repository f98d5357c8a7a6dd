/*
 * Base for import lifecycle events. It pairs an ImportStatus with an Object array used as the
 * event source, whose first slot must hold the ImportBean. Subclasses put extra values in later
 * slots and read them back by index.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import pl.edu.sybeto.jupiter.services.api.events.JupiterEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Base class for all import processing events
 * 
 */
public abstract class ImportBaseEvent extends JupiterEvent {
    
    /** Serial version uid. */
    private static final long serialVersionUID = 6255967927432400435L;
    
    private final ImportStatus status;
    
    public ImportBaseEvent(ImportStatus status, ImportBean bean) {
        // Wraps the lone bean in a one-element array so that getBean works the same way for both
        // constructors.
        super(new Object[] {bean});
        this.status = status;
    }
    
    public ImportBaseEvent(ImportStatus status, Object[] source) {
        super(source);
        this.status = status;
    }
    
    
    public ImportBean getBean() {
        // Casts slot 0. An array passed to the second constructor must put an ImportBean first, or
        // this throws ClassCastException; an empty array throws ArrayIndexOutOfBoundsException.
        return (ImportBean) ((Object[])super.getSource())[0];
    }
    
    public ImportStatus getStatus() {
        return status;
    }

}

/*
 * Marks an import as PROCESSING and, while being constructed, stamps the bean's start date with
 * the current time, so creating the event changes the bean. The bean must be non-null because
 * setStartDate is called on it.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports.events;

import java.util.Date;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportStatus;

/**
 * Import started event.
 * 
 */
public class ImportStartedEvent extends ImportBaseEvent {

    /** Serial version uid. */
    private static final long serialVersionUID = 6255967927432400435L;

    public ImportStartedEvent(ImportBean bean) {
        super(ImportStatus.PROCESSING, bean);
        bean.setStartDate(new Date());
    }

}

/*
 * Keeps the stored import record in step with import lifecycle events. Each handled event copies
 * its status onto the import bean and saves it through the import service. A processed event for a
 * non-interactive import schedules a merge request to be published only after the current
 * transaction commits. Finished events also stamp an end date and, for failures, store the error
 * message.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportBaseEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportFailedEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportFinishedEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportMergeRequestEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportMergingEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportProcessedEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportStartedEvent;
import pl.edu.sybeto.jupiter.services.async.TransactionLifecycleManager;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportEntity;

@Component
public class DocumentImportEventListener {

    @Autowired
    protected TransactionLifecycleManager eventPublisher;
    
    @Autowired
    private InternalDocumentImportService documentImportService;

    
    /**
     * Copies the event's status onto the bean before saving. The saved entity is returned, but no
     * caller here uses it.
     */
    private ImportEntity updateImportBean(ImportBaseEvent event) {
        ImportBean bean = event.getBean();
        bean.setStatus(event.getStatus());
        return documentImportService.save(bean);
    }
    
    
    @EventListener
    public void onImportStartedEvent(ImportStartedEvent event) {
        updateImportBean(event);
    }
    
    @EventListener
    public void onImportProcessedEvent(ImportProcessedEvent event) {
        updateImportBean(event);
        // Interactive imports are not merged from here. The supplier lets the manager build the
        // merge request at publish time, once the status update has committed.
        if (!event.getBean().isInteractive()) {
            eventPublisher.publishEventAfterCommit(() -> new ImportMergeRequestEvent(event.getBean()));
        }
    }
    
    @EventListener
    public void onImportMergingEvent(ImportMergingEvent event) {
        updateImportBean(event);
    }
    
    @EventListener
    public void onImportFinishedEvent(ImportFinishedEvent event) {
        // The end date is taken from the time this listener runs. The instanceof check picks out
        // failure events among finished ones, so only failures get an error message.
        ImportBean bean = event.getBean();
        bean.setEndDate(new Date());
        bean.setStatus(event.getStatus());
        if (event instanceof ImportFailedEvent) {
            bean.setErrorMessage(((ImportFailedEvent)event).getErrorMessage());
        }
        
        documentImportService.save(bean);
    }
}

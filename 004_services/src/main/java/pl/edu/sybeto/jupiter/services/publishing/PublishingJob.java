/*
 * Runs one publication process as a Callable and reports each state to a listener. After reporting
 * the initial state, it exports any documents that are not removed, converts them into the process
 * dataset and indexes the result, reporting EXPORTED and CONVERTED on the way. Removed documents
 * are then deleted on the integration side. The process ends as FINISHED with SUCCESS or, on any
 * exception, as FINISHED with FAILURE, with a truncated stack trace passed to onError.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.JupiterProcessIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessResult;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessState;
import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;
import pl.edu.sybeto.jupiter.integration.services.model.IntegrationDocument;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;

/**
 *
 * Job exporting, converting and indexing documents of a publication process and removing the removed ones.
 *
 */
@Component
@Scope("prototype")
final class PublishingJob implements Callable<PublicationProcessBean> {

    @Autowired
    private DatabaseDocumentStorageService storageService;
    @Autowired
    private JupiterProcessIntegrationService integrationService;
    @Autowired
    private Mapper mapper;

    private final Collection<? extends RemovableDocumentBean> documents;
    private final PublicationProcessBean publicationProcess;
    private final PublicationProcessListener listener;

    /**
     * Arguments come from PublishingJobFactory through getBean. Because the bean is
     * prototype-scoped, each call yields a new job with its own documents, process and listener,
     * while the fields are still autowired.
     */
    public PublishingJob(PublicationProcessListener listener, Collection<? extends RemovableDocumentBean> references, PublicationProcessBean publicationProcess) {
        this.documents = references;
        this.publicationProcess = publicationProcess;
        this.listener = listener;
    }

    @Override
    public PublicationProcessBean call() {
        PublicationProcessBean publicationProcess = this.publicationProcess;
        try {

            // Reports the incoming state first, so the listener reacts before any export work
            // starts.
            listener.onChange(publicationProcess, documents);

            // export only when there are documents which are not removed
            if(documents.stream().anyMatch(doc -> !doc.isRemoved())) {
                // Only documents that are not removed are exported, each mapped to an integration
                // document. The returned external process id is stored on the process before
                // EXPORTED is reported.
                Long externalProcessId = integrationService.exportDocuments(documents.stream().filter(doc -> !doc.isRemoved()).<IntegrationDocument<byte[]>>map(d -> mapDocument(d, IntegrationDocument.class)).iterator());
                publicationProcess.setExternalProcessId(externalProcessId);
                publicationProcess.setState(PublicationProcessState.EXPORTED);
                listener.onChange(publicationProcess, documents);

                // Conversion returns an external process id, and indexing runs on that returned id
                // rather than on the export id.
                externalProcessId = integrationService.executeConversionProcess(externalProcessId, publicationProcess.getDataset());
                publicationProcess.setState(PublicationProcessState.CONVERTED);
                listener.onChange(publicationProcess, documents);
                integrationService.executeIndexingProcess(externalProcessId);
            }

            // This step runs even when no document is removed, passing an empty iterator. Removed
            // documents are mapped to metadata rather than to full integration documents.
            integrationService.removeDocuments(documents.stream().filter(doc -> doc.isRemoved()).map(d -> mapDocument(d, DocumentMetadata.class)).iterator());

            processFinishedWithSuccess(publicationProcess);
        } catch(Exception e) {
            // Any exception from a listener call or an integration step lands here, and the
            // process marked as failed is returned.
            publicationProcess = processFinishedWithError(publicationProcess, e);
        }

        return publicationProcess;
    }

    private void processFinishedWithSuccess(PublicationProcessBean publicationProcess) {
        publicationProcess.setState(PublicationProcessState.FINISHED);
        publicationProcess.setEndDate(new Date());
        publicationProcess.setResult(PublicationProcessResult.SUCCESS);
        listener.onChange(publicationProcess, documents);
    }

    private PublicationProcessBean processFinishedWithError(PublicationProcessBean publicationProcess, Exception e) {
        StringWriter stringWriter = new StringWriter();
        try (PrintWriter writer = new PrintWriter(stringWriter)) {
            e.printStackTrace(writer);
            writer.flush();
        }

        publicationProcess.setEndDate(new Date());
        publicationProcess.setState(PublicationProcessState.FINISHED);
        publicationProcess.setResult(PublicationProcessResult.FAILURE);

        String stackTrace = stringWriter.toString();
        // Caps the stored error message at 4096 characters; for example, a 10000-character trace
        // keeps only its first 4096.
        stackTrace = stackTrace.length() > 4096 ? stackTrace.substring(0, 4096) : stackTrace;
        publicationProcess.setErrorMessage(stackTrace);

        // The listener is told only after the state, end date, result and message are all set, so
        // it sees the complete failed process.
        listener.onError(publicationProcess, this.documents, e);

        return publicationProcess;
    }

    /**
     * Beans that are not current documents are reloaded from storage by identifier as a
     * CurrentDocumentBean. The Dozer mapper then converts that document into the requested class.
     */
    private <T> T mapDocument(RemovableDocumentBean bean, Class<T> clazz) {
        CurrentDocumentBean currentDocument;
        if(bean instanceof CurrentDocumentBean) {
            currentDocument = (CurrentDocumentBean) bean;
        } else {
            currentDocument = storageService.findDocumentById(bean.getIdentifier(), CurrentDocumentBean.class);
        }

        return mapper.map(currentDocument, clazz);
    }
}

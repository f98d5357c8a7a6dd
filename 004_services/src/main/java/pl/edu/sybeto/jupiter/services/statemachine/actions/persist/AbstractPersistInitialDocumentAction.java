/*
 * Makes sure a base copy of a document exists in the database before later steps act on it. If the
 * database already holds one, the document passes through untouched. Otherwise the document is
 * fetched by identifier from the integration storage service, mapped, created in the database with
 * the archiveOnly flag, and the new id, archive id and version are copied onto the incoming bean.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions.persist;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.StateContext;

import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;

public abstract class AbstractPersistInitialDocumentAction extends AbstractPersistDocumentAction {

    @Autowired
    private JupiterStorageIntegrationService integrationService;

    @Autowired
    private Mapper mapper;

    @Autowired
    private DatabaseDocumentStorageService storageService;

    protected AbstractPersistInitialDocumentAction(boolean archiveOnly, final boolean publishChangeAction) {
        super(archiveOnly, publishChangeAction);
    }

    @Override
    protected CurrentDocumentBean executeInternal(final StateContext<DocumentState, DocumentEvent> context,
                              CurrentDocumentBean document) {
        if (storageService.baseDocumentExists(document.getIdentifier())) {
            return document;
        }

        Document<String> initialDocument = integrationService.findDocumentById(document.getIdentifier());
        // When the integration service finds nothing, no record is created and the document is
        // returned without new ids.
        if (initialDocument != null) {
            CurrentDocumentBean currentDocumentBean = mapper.map(initialDocument, CurrentDocumentBean.class);

            currentDocumentBean = storageService.create(currentDocumentBean, this.archiveOnly);

            // Only these three fields come from the created record; the incoming bean keeps the
            // rest of its contents as the caller sent them.
            document.setId(currentDocumentBean.getId());
            document.setArchiveId(currentDocumentBean.getArchiveId());
            document.setVersion(currentDocumentBean.getVersion());
        }
        return document;
    }
}

/*
 * Copies the documents staged by an import into document storage when a merge request arrives. The
 * handler runs asynchronously and first announces merging. For each staged document it loads the
 * stored element, flattens its content directories into a list of files, looks up an existing
 * document with the same id, and applies the import's override policy. Accepted documents receive
 * the element, dataset, type and a rebuilt attachment set, with the bytes of local files read back
 * from import storage, and are saved without validation. The outcome is announced as a completed
 * event, or as a failed event carrying a stack trace capped at 8192 characters.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.codec.binary.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.util.YContentUtils;
import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ResolvedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBwmetaBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.OverridePolicy;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportCompletedEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportFailedEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportMergeRequestEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportMergingEvent;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.storage.DocumentStorageService;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

@Component
@Scope(proxyMode=ScopedProxyMode.TARGET_CLASS)
public class DocumentImportMerger {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentImportMerger.class);

    @Autowired
    protected ApplicationEventPublisher eventPublisher;

    @Autowired
    private DocumentStorageService storageService;

    @Autowired
    private DocumentImportStorage importStorage;

    
    /**
     * The first location becomes the attachment's location, and the origin is marked as IMPORT.
     * The attachment bytes are fetched through the callback, keyed by the path YContentUtils
     * resolves from the content file.
     */
    private DocumentAttachmentBean buildAttachment(YContentFile contentFile, Function<String, byte[]> dataCallback) {
        ResolvedDocumentAttachmentBean attachment = new ResolvedDocumentAttachmentBean();
        String location = contentFile.getLocations().get(0);
        attachment.setLocation(location);
        attachment.setName(YModelUtils.getDefaultName(contentFile));
        attachment.setOrgin(AttachmentOrgin.IMPORT);
        attachment.setContentType(contentFile.getFormat());
        attachment.setData(dataCallback.apply(YContentUtils.retriveContentLocation(contentFile)));
        return attachment;
    }

    /**
     * Returns a callback bound to one staged document. It looks up that document's attachment by
     * path. Anything thrown here escapes the document loop and fails the whole import in the
     * handler's catch.
     */
    private Function<String, byte[]> findAttachment(ImportedDocumentBean doc) {
        return path -> {
            ImportedDocumentAttachmentBean attachment = importStorage.findImportedDocumentAttachments(doc, path).get();
            return attachment.getData();
        };
    }

    @EventListener
    @Async
    public void onImportMergeRequestEvent(ImportMergeRequestEvent event) {
        ImportBean bean = event.getBean();
        // The merging event is published before any work, so the import's status changes before
        // documents are read.
        eventPublisher.publishEvent(new ImportMergingEvent(bean));
        try {
            List<ImportedDocumentBean> docs = importStorage.findImportedDocuments(bean);
            for (ImportedDocumentBean doc : docs) {
                YElement element = importStorage.findImportedDocumentBwmeta(doc).get().getElement();
                // Flattening must come before processContentFiles, so that files nested in
                // directories also become attachments.
                element.setContents(flattenContentEntries(element.getContents()));
                CurrentDocumentBean document = storageService.findDocumentById(element.getId(), CurrentDocumentBean.class);
                if (shouldProceedWithDocumentProcessing(document, bean.getOverridePolicy())) {
                    String importDataset = bean.getDatabase().getDataset();
                    // A new document starts in the INITIAL state. An existing document from
                    // another dataset throws DataException. That ends the loop, so later documents
                    // are not merged and a failure event is sent. The commons-codec equals is
                    // null-safe, so two null datasets count as matching.
                    if (document == null) {
                        document = new CurrentDocumentBean();
                        document.setDocumentState(DocumentState.INITIAL);
                    } else if (!StringUtils.equals(document.getDataset(), importDataset)) {
                        LOGGER.warn("Import dataset [{}] not match document dataset [{}] for {}", importDataset, document.getDataset(), document.getIdentifier());
                        throw new DataException("Import and document dataset not match");
                    }
                    document.setyElement(element);
                    document.setIdentifier(element.getId());
                    document.setDataset(importDataset);
                    document.setType(doc.getDocumentType());
                    // Old attachments are dropped and rebuilt from the element. Only files whose
                    // first location is not remote get their bytes loaded from import storage.
                    document.getAttachments().clear();
                    Set<DocumentAttachmentBean> contents = YContentUtils.processContentFiles(element.getContents(), file -> !YContentUtils.isRemote(file.getLocations().get(0)),
                        file -> buildAttachment(file, findAttachment(doc)));
                    document.getAttachments().addAll(contents);
                    document = storageService.saveWithoutValidation(document);
                }
            }
            eventPublisher.publishEvent(new ImportCompletedEvent(bean));
        } catch (Exception e) {
            LOGGER.error("Import error", e);
            String stackTrace = ExceptionUtils.getStackTrace(e);
            // A 10000-character stack trace, for example, is cut to its first 8192 characters
            // before it is put on the failure event.
            stackTrace = stackTrace.length() > 8192 ? stackTrace.substring(0, 8192) : stackTrace;
            eventPublisher.publishEvent(new ImportFailedEvent(bean, stackTrace));
        }
    }    
    
    
    
    /**
     * Flattens depth-first and keeps the order. Any entry that is not a YContentFile is cast to
     * YContentDirectory and expanded recursively. For example, [A, dir{B, dir{C}}, D] becomes [A,
     * B, C, D].
     */
    private List<YContentEntry> flattenContentEntries(List<YContentEntry> entries) {
        List<YContentEntry> result = new ArrayList<>();
        entries.forEach(entry -> {
            if (entry instanceof YContentFile)
                result.add(entry);
            else
                result.addAll(flattenContentEntries(((YContentDirectory)entry).getEntries()));
        });
        return result;
    }


    /**
     * A missing document is always processed. For an existing one, NO_OVERRIDE skips it,
     * OVERRIDE_ALL replaces it, and OVERRIDE_ARTICLES replaces it only if its stored type is
     * JOURNAL_ARTICLE. Any other constant falls through to false. Switching on a null policy
     * throws NullPointerException.
     */
    protected boolean shouldProceedWithDocumentProcessing(CurrentDocumentBean document, OverridePolicy overridePolicy) {
        if (document == null)
            return true;
        
        switch (overridePolicy) {
            case NO_OVERRIDE: return false;
            case OVERRIDE_ALL: return true;
            case OVERRIDE_ARTICLES: return DocumentType.JOURNAL_ARTICLE.equals(document.getType());
        }
        
        return false;
    }
}

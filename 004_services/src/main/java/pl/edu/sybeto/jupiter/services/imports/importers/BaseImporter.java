/*
 * Base for importers that parse an uploaded file into BWMeta objects and store them through
 * DocumentImportStorage. process is the entry point: it calls the subclass's parseFile, which
 * reads the file and hands each parsed object to storeDocument and any binary content to
 * storeAttachment. I/O failures during parsing surface as GeneralServiceException.
 */
package pl.edu.sybeto.jupiter.services.imports.importers;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.imports.DocumentImportRunner;
import pl.edu.sybeto.jupiter.services.api.imports.ImportFile;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.imports.DocumentImportStorage;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BWMetaDeserializerImpl;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

/**
 * 
 * Abstract implementation of a single importer. It takes care of putting the parsed documents into the database.
 * 
 * 
 */
public abstract class BaseImporter implements DocumentImportRunner {

    private final static Logger LOGGER = LoggerFactory.getLogger(BaseImporter.class);

    /**
     * One deserializer per importer instance, used by subclasses inside parseFile.
     */
    protected final BWMetaDeserializerImpl deserializer = new BWMetaDeserializerImpl();

    @Autowired
    private DocumentImportStorage importStorage;

    @Override
    public void process(ImportBean importData, ImportFile file) {
        // parseFile's IOException is rethrown wrapped in GeneralServiceException, because process
        // itself declares no checked exception.
        try {
            parseFile(importData, file);
        } catch (IOException e) {
            throw new GeneralServiceException(e);
        }
    }

    protected abstract void parseFile(ImportBean importData, ImportFile file) throws IOException;

    protected void storeDocument(ImportBean importBean, YExportable exportable) {
        // Only YElement objects are stored; any other exportable is logged at info level and
        // dropped.
        if (exportable instanceof YElement) {
            YElement element = (YElement)exportable;
            String elementType = YModelUtils.getType(element);
            // The element's type string is mapped to a DocumentType, which decides both whether
            // the element is skipped and how it is recorded.
            DocumentType documentType = DocumentType.fromlevel(elementType);

            if (documentType.equals(DocumentType.JOURNAL_PUBLISHER)) {
                LOGGER.debug("Publisher ignored  {}", element.getId());
            } else {
                // A stored element gets two records, both keyed by the element id: first the
                // document summary with its default name and type, then its full BWMeta content.
                importStorage.storeImportedDocument(importBean, element.getId(), YModelUtils.getDefaultName(element), documentType);
                importStorage.storeImportedDocumentBwmeta(importBean, element.getId(), element);
            }
        } else {
            LOGGER.info("YExportable is {}", exportable.getClass());
        }
    }

    protected void storeAttachment(ImportBean importBean, String documentId, String name, byte[] attachmentData) {
        importStorage.storeImportedDocumentAttachment(importBean, documentId, name, attachmentData);
    }

}

/*
 * Reports an ERROR for each local content file of the element whose attachment is missing from the
 * import storage. A content file counts as local when its first location is not remote. Iteration
 * is delegated to YContentUtils.processContentFiles, which takes a filter that selects missing
 * local files and a mapper that turns each selected file into a result. The set it returns is
 * copied into a list.
 */
package pl.edu.sybeto.jupiter.services.imports.validators;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.util.YContentUtils;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ValidationSeverity;
import pl.edu.sybeto.jupiter.services.imports.DocumentImportStorage;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Validate if all attachments described in xml are present.
 */
@Component
public class DocumentAttachmentsValidator implements ImportedDocumentValidator {

    @Autowired
    private DocumentImportStorage importStorage;

    /**
     * Always builds an error, because it is the mapper and only runs on files the filter has
     * already flagged as missing. get(0) expects at least one location and throws
     * IndexOutOfBoundsException on an empty list.
     */
    private ImportedDocumentValidationResultBean validateFilePresent(YContentFile contentFile,
            ImportedDocumentBean doc) {
        String location = contentFile.getLocations().get(0);
        return createValidationError(doc, "No attachment for with location: " + location);
    }

    /**
     * Looks up the attachment by the location that YContentUtils derives from the content file,
     * scoped to this imported document.
     */
    private boolean isFilePresent(YContentFile contentFile, ImportedDocumentBean doc) {
        return importStorage.findImportedDocumentAttachments(doc, YContentUtils.retriveContentLocation(contentFile))
                .isPresent();
    }

    @Override
    public List<ImportedDocumentValidationResultBean> validate(ImportedDocumentBean importedDocument, YElement element) {
        // The remote check runs first, so remote files never reach the storage lookup; like the
        // message, it also reads the first location.
        Set<ImportedDocumentValidationResultBean> contents = YContentUtils.processContentFiles(element.getContents(),
                file -> !YContentUtils.isRemote(file.getLocations().get(0)) && !isFilePresent(file, importedDocument),
                file -> validateFilePresent(file, importedDocument));
        return new ArrayList<>(contents);
    }

    private ImportedDocumentValidationResultBean createValidationError(ImportedDocumentBean importedDocument,
            String message) {
        ImportedDocumentValidationResultBean.ImportedDocumentValidationResultBuilder builder = new ImportedDocumentValidationResultBean.ImportedDocumentValidationResultBuilder(
                importedDocument, ValidationSeverity.ERROR, message);
        return builder.build();
    }
}

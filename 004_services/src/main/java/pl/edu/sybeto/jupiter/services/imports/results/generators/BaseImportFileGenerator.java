/*
 * Produces a downloadable report for one import. It loads the documents recorded for that import,
 * lets the subclass encode them as bytes, and wraps the bytes with a file name, a media type and
 * the import's end date. Subclasses supply only the file type and the encoding.
 */
package pl.edu.sybeto.jupiter.services.imports.results.generators;

import java.nio.charset.Charset;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportResultFile;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportResultFileType;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.imports.DocumentImportStorage;

/**
 * Basic implementation of ImportFileGenerator.
 * 
 *
 */
public abstract class BaseImportFileGenerator implements ImportFileGenerator {
    @Autowired
    private DocumentImportStorage documentImportStorage;

    @Override
    public boolean isApplicable(ImportResultFileType fileType) {
        // A generator is chosen by exact match between the requested file type and the type its
        // subclass reports.
        return fileType.equals(getType());
    }

    @Override
    public ImportResultFile generate(ImportBean importBean) {
        byte[] data = getData(documentImportStorage.findImportedDocuments(importBean));
        return new ImportResultFile(prepareFilename(importBean), data.length, prepareMediaType(), importBean.getEndDate(), data);
    }

    protected abstract ImportResultFileType getType();

    protected abstract byte[] getData(List<ImportedDocumentBean> findImportedDocumentsForResults);

    private MediaType prepareMediaType() {
        // The charset is the JVM default, not one derived from the file type.
        return new MediaType(getType().getMediaType(), getType().getMediaSubtype(), Charset.defaultCharset());
    }

    private String prepareFilename(ImportBean importBean) {
        // For import id 42 and an extension of .csv this yields report_42.csv; no separator is
        // added before the extension.
        return "report_" + importBean.getId() + getType().getExtension();
    }

}

/*
 * Adapts an import result file to FileData so that import outputs can be served through the same
 * response helper as attachments. Every getter delegates to the wrapped file.
 */
package pl.edu.sybeto.jupiter.web.util.files;

import java.util.Date;

import org.springframework.http.MediaType;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportResultFile;

public class ImportResultFileData implements FileData {
    /**
     * Assigned once in the constructor and read on each getter call.
     */
    private final ImportResultFile file;

    public ImportResultFileData(ImportResultFile file) {
        this.file = file;
    }

    @Override
    public String getFileName() {
        return file.getFileName();
    }

    @Override
    public long getTotalLength() {
        return file.getTotalLength();
    }

    @Override
    public MediaType getContentType() {
        return file.getContentType();
    }

    @Override
    public Date getLastModified() {
        return file.getLastModified();
    }

    @Override
    public byte[] getData() {
        return file.getData();
    }
}

/*
 * Holds one output file of an import: name, declared length, Spring MediaType, modification time
 * and raw bytes, all set once in the constructor with no checks. The fields are final, but the
 * Date and byte array are stored and returned as passed, so their contents can still change
 * through shared references.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports;

import java.util.Date;

import org.springframework.http.MediaType;

/**
 * Representation of a file produced by import process.
 * 
 */
public class ImportResultFile {

    private final String fileName;
    /**
     * Passed separately from data; nothing here ties it to data.length.
     */
    private final long totalLength;
    private final MediaType contentType;
    private final Date lastModified;
    private final byte[] data;

    public ImportResultFile(String fileName, long totalLength, MediaType contentType, Date lastModified, byte[] data) {
        super();
        this.fileName = fileName;
        this.totalLength = totalLength;
        this.contentType = contentType;
        this.lastModified = lastModified;
        this.data = data;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public MediaType getContentType() {
        return contentType;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public byte[] getData() {
        return data;
    }

}

/*
 * Immutable result for one attachment: file name, declared total length, MIME type, last-modified
 * date and bytes.
 */
package pl.edu.sybeto.jupiter.integration.api.model.documents;

import java.util.Date;

public class IntegrationAttachemntData {

    private final String fileName;

    /**
     * Stored as given, not computed from data.length.
     */
    private final long totalLength;

    private final String mime;

    private final Date lastModified;

    /**
     * The array is neither copied on construction nor in getData, so the caller and this object
     * share its contents.
     */
    private final byte[] data;

    public IntegrationAttachemntData(String fileName, long totalLength, String mime, Date lastModified, byte[] data) {
        this.fileName = fileName;
        this.totalLength = totalLength;
        this.mime = mime;
        this.lastModified = lastModified;
        this.data = data;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public String getMime() {
        return mime;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public byte[] getData() {
        return data;
    }
}

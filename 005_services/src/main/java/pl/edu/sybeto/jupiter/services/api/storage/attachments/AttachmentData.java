package pl.edu.sybeto.jupiter.services.api.storage.attachments;

import java.util.Date;

import org.springframework.http.MediaType;

/**
 * An attachment's bytes with what a response about them needs.
 */
public class AttachmentData {

    private final String fileName;

    private final long totalLength;

    private final MediaType contentType;

    private final Date lastModified;

    private final byte[] data;

    public AttachmentData(String fileName, long totalLength, MediaType contentType, Date lastModified, byte[] data) {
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

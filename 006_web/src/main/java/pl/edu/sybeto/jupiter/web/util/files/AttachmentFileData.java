/*
 * Adapts a storage attachment to the FileData contract so the file response helper can serve it.
 * Each getter forwards to the wrapped attachment, and the class keeps no state besides that one
 * reference.
 */
package pl.edu.sybeto.jupiter.web.util.files;

import java.util.Date;

import org.springframework.http.MediaType;

import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentData;

public class AttachmentFileData implements FileData {
    /**
     * Set once by the constructor without a null check, so a null attachment fails only when a
     * getter is first called.
     */
    private final AttachmentData attachment;

    public AttachmentFileData(AttachmentData attachment) {
        this.attachment = attachment;
    }

    @Override
    public String getFileName() {
        return attachment.getFileName();
    }

    @Override
    public long getTotalLength() {
        return attachment.getTotalLength();
    }

    @Override
    public MediaType getContentType() {
        return attachment.getContentType();
    }

    @Override
    public Date getLastModified() {
        return attachment.getLastModified();
    }

    @Override
    public byte[] getData() {
        return attachment.getData();
    }
}

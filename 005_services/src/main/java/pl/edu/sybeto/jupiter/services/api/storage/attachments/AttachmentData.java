package pl.edu.sybeto.jupiter.services.api.storage.attachments;

import java.util.Date;
import java.util.Objects;

import org.springframework.http.MediaType;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationAttachemntData;

/**
 * An attachment's bytes with what a response about them needs: the platform's attachment data,
 * its type as a media type.
 */
public class AttachmentData extends IntegrationAttachemntData {

    /**
     * Kept as a MediaType as well, so callers need not parse the parent's string again.
     */
    private final MediaType contentType;

    public AttachmentData(String fileName, long totalLength, MediaType contentType, Date lastModified, byte[] data) {
        // A null media type gives the parent a null string, not the text "null".
        super(fileName, totalLength, Objects.toString(contentType, null), lastModified, data);
        this.contentType = contentType;
    }

    public MediaType getContentType() {
        return contentType;
    }

}

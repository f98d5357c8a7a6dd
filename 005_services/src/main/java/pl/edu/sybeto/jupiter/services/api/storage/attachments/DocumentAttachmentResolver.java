/*
 * A resolver first reports through isApplicable whether it serves a reference; its two reading
 * methods then return either the whole AttachmentData or only the bytes.
 */
package pl.edu.sybeto.jupiter.services.api.storage.attachments;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;

/**
 * Reads the attachments of one origin.
 */
public interface DocumentAttachmentResolver {

    boolean isApplicable(DocumentAttachmentBean attachmentReference);

    AttachmentData resolveAttachment(DocumentAttachmentBean attachmentReference);

    byte[] resolveData(DocumentAttachmentBean attachmentReference);

}

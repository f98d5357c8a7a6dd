package pl.edu.sybeto.jupiter.services.api.storage.attachments;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;

/**
 * Reads an attachment through the resolver that serves its origin.
 */
public interface DocumentAttachmentResolveManager {

    /**
     * Only the bytes, without the name, type and dates that AttachmentData carries.
     */
    byte[] resolveData(DocumentAttachmentBean reference);

    AttachmentData resolveAttachment(DocumentAttachmentBean reference);

}

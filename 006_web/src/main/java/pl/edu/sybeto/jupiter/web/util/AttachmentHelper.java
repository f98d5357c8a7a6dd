/*
 * Turns a stored document location into attachment data by wrapping it in an attachment reference
 * of origin JUPITER and passing it to the resolve manager.
 */
package pl.edu.sybeto.jupiter.web.util;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentData;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolveManager;

/**
 * Helper class for resolving attachment using doc's location (localisation)
 * 
 */
@Component
public class AttachmentHelper {

    @Autowired
    private DocumentAttachmentResolveManager attachmentResolveManager;

    /**
     * Resolves the attachment data using doc location, null if location is blank
     */
    public AttachmentData resolveContentData(final String id, final String location) {

        // A null, empty or whitespace-only location returns null without calling the manager.
        if (StringUtils.isNotBlank(location)) {
            DocumentAttachmentBean reference = new DocumentAttachmentBean();
            // Only origin and location are set on the reference; resolvers such as the upload one
            // decide applicability by testing the origin.
            reference.setOrgin(AttachmentOrgin.JUPITER);
            reference.setLocation(location);
            return attachmentResolveManager.resolveAttachment(reference);
        }
        return null;
    }
}

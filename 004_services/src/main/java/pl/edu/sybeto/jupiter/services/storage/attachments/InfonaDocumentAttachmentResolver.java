/*
 * Serves attachments whose origin is INFONA by fetching the document part from the external
 * storage integration service, keyed by document id and location. Both fetch methods make the same
 * lookup. resolveAttachment turns the result into AttachmentData with the parsed MIME type, while
 * resolveData returns only the bytes.
 */
package pl.edu.sybeto.jupiter.services.storage.attachments;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationAttachemntData;
import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentData;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolver;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.MediaTypeUtil;

@Component
public class InfonaDocumentAttachmentResolver implements DocumentAttachmentResolver {

	@Autowired
	private JupiterStorageIntegrationService storageService;

	@Override
	public boolean isApplicable(DocumentAttachmentBean attachmentReference) {
		// The constant-first equals gives false, not an exception, when the origin is null.
		return AttachmentOrgin.INFONA.equals(attachmentReference.getOrgin());
	}

	@Override
	public AttachmentData resolveAttachment(DocumentAttachmentBean attachmentReference) {
		IntegrationAttachemntData metadata = storageService.findPartData(attachmentReference.getDocumentId(),
				attachmentReference.getLocation());
		// A missing document or part yields null here, unlike resolveData, which throws.
		if (metadata == null) {
			return null;
		}
		// The size is the part's reported total length rather than the length of the returned byte
		// array, and the modification date comes from the integration data.
		return new AttachmentData(
				metadata.getFileName(), 
				metadata.getTotalLength(), 
				MediaTypeUtil.parseMediaType(metadata.getMime()),
				metadata.getLastModified(),
				metadata.getData()
		);
	}

	@Override
	public byte[] resolveData(DocumentAttachmentBean attachmentReference) {
		IntegrationAttachemntData metadata = storageService.findPartData(attachmentReference.getDocumentId(),
				attachmentReference.getLocation());
		if (metadata == null) {
			throw new GeneralServiceException("Attachment not found " + attachmentReference);
		}
		// Returns the bytes as the integration service supplied them; an empty or null payload
		// passes through unchanged.
		return metadata.getData();
	}

}

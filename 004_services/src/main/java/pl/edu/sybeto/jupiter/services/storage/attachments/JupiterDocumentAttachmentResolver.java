/*
 * Serves attachments whose origin is JUPITER from the local attachment repository. fetchEntity
 * finds the stored entity, by id when the reference has one and by location otherwise.
 * resolveAttachment wraps the entity as AttachmentData and resolveData returns its bytes. A
 * missing entity yields null from the former and an exception from the latter.
 */
package pl.edu.sybeto.jupiter.services.storage.attachments;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentData;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolver;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.MediaTypeUtil;
import pl.edu.sybeto.jupiter.services.database.model.documents.JupiterDocumentAttachmentEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterDocumentAttachmentRepository;

@Component
public class JupiterDocumentAttachmentResolver implements DocumentAttachmentResolver {

	@Autowired
	private JupiterDocumentAttachmentRepository attachmentRepository;

	@Override
	public boolean isApplicable(DocumentAttachmentBean attachmentReference) {
		return AttachmentOrgin.JUPITER.equals(attachmentReference.getOrgin());
	}

	private Optional<JupiterDocumentAttachmentEntity> fetchEntity(DocumentAttachmentBean attachmentReference) {
		// The id takes precedence: when an id is set, the location is ignored even if it would
		// match a different entity.
		if (attachmentReference.getId() != null) {
			return attachmentRepository.findById(attachmentReference.getId());
		} else {
			return attachmentRepository.findByLocation(attachmentReference.getLocation());
		}
	}

	@Override
	public AttachmentData resolveAttachment(DocumentAttachmentBean attachmentReference) {
		Optional<JupiterDocumentAttachmentEntity> entity = fetchEntity(attachmentReference);
		// The media type comes from the reference's content type, not from the stored entity, and
		// it is parsed before the lookup even when nothing is found.
		MediaType mediaType = MediaTypeUtil.parseMediaType(attachmentReference.getContentType());
		return entity.map(ent -> {
			// The size is the stored byte array's length, for example 2048 for a 2 KB file, and
			// the modification date is the entity's.
			return new AttachmentData(ent.getName(), ent.getData().length, mediaType, ent.getModifyDate(),
					ent.getData());
		}).orElse(null);
	}

	@Override
	public byte[] resolveData(DocumentAttachmentBean attachmentReference) {
		Optional<JupiterDocumentAttachmentEntity> entity = fetchEntity(attachmentReference);
		return entity.map(ent -> {
			return ent.getData();
		}).orElseThrow(() -> new GeneralServiceException("Entity not found " + attachmentReference));
	}

}

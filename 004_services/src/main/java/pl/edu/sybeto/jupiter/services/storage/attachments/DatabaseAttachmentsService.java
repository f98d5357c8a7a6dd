/*
 * Answers whether an attachment is already stored in the database by looking it up through the
 * attachment repository by its location.
 */
package pl.edu.sybeto.jupiter.services.storage.attachments;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentsService;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterDocumentAttachmentRepository;

@Service
public class DatabaseAttachmentsService implements AttachmentsService {
	
	@Autowired
	private JupiterDocumentAttachmentRepository attachmentRepository;

	@Override
	public boolean isAttachmentStored(String location) {
		// True when any entity matches the location; finding none gives false.
		return attachmentRepository.findByLocation(location).isPresent();
	}

	
}

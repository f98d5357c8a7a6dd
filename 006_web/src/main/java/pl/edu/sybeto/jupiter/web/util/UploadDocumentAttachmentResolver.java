package pl.edu.sybeto.jupiter.web.util;

import java.io.IOException;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ResolvedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentData;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolver;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.MediaTypeUtil;

/**
 * Resolver of {@link ResolvedDocumentAttachmentBean} for files uploaded by user; as a
 * {@link DocumentAttachmentResolver} it serves attachments of origin UPLOAD, whose location is the file id.
 */

@Component
public class UploadDocumentAttachmentResolver implements DocumentAttachmentResolver {

	@Autowired
	private FileUploadStorage fileUploadStorage;

	/**
	 * Resolves data of file uploaded by user. File with fileId that is result of {@link FileUploadStorage#store} method
	 * used, usually via controller upload, must exist.
	 * 
	 * @param fileId
	 * @return resolved document attachment
	 * @throws IOException
	 */
	public ResolvedDocumentAttachmentBean resolveData(String fileId) throws IOException {
		UploadedFile file = fileUploadStorage.fetchFile(fileId);
		// Existence is checked against the cache, so an expired upload is reported as missing even
		// if its file is still on disk.
		if (file == null) {
			throw new GeneralServiceException("File with id: " + fileId + " doesn't exist in upload storage");
		} else {
			byte[] fileData = fileUploadStorage.fetchData(fileId);

			ResolvedDocumentAttachmentBean attachment = new ResolvedDocumentAttachmentBean();
			// The upload id becomes the attachment location, with origin UPLOAD.
			attachment.setLocation(fileId);
			attachment.setName(file.getFileName());
			attachment.setOrgin(AttachmentOrgin.UPLOAD);
			// The content type was parsed at store time, so it is never null for a cached file.
			attachment.setContentType(file.getContentType().toString());
			attachment.setData(fileData);

			return attachment;
		}
	}

	@Override
	public boolean isApplicable(DocumentAttachmentBean attachmentReference) {
		return AttachmentOrgin.UPLOAD.equals(attachmentReference.getOrgin());
	}

	@Override
	public AttachmentData resolveAttachment(DocumentAttachmentBean attachmentReference) {
		ResolvedDocumentAttachmentBean attachment = resolve(attachmentReference);
		return new AttachmentData(attachment.getName(), attachment.getData().length,
				MediaTypeUtil.parseMediaType(attachment.getContentType()), new Date(), attachment.getData());
	}

	@Override
	public byte[] resolveData(DocumentAttachmentBean attachmentReference) {
		return resolve(attachmentReference).getData();
	}

	private ResolvedDocumentAttachmentBean resolve(DocumentAttachmentBean attachmentReference) {
		try {
			return resolveData(attachmentReference.getLocation());
		} catch (IOException e) {
			throw new GeneralServiceException(e);
		}
	}
}

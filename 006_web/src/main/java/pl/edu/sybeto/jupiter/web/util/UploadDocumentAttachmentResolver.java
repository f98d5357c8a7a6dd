package pl.edu.sybeto.jupiter.web.util;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.ResolvedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;

/**
 * Resolver of {@link ResolvedDocumentAttachmentBean} for files uploaded by user.
 * 
 */

@Component
public class UploadDocumentAttachmentResolver {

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
}

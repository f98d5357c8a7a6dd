/*
 * Serves attachments whose bytes already travel inside a ResolvedDocumentAttachmentBean, returning
 * them without any storage lookup. Its highest-precedence order puts it first in the injected
 * resolver list, so it wins over the origin-based resolvers whenever it applies.
 */
package pl.edu.sybeto.jupiter.services.storage.attachments;

import java.util.Date;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ResolvedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentData;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolver;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.MediaTypeUtil;

@Component
@Order(Integer.MIN_VALUE)
public class ResolvedDocumentAttachmentResolver implements DocumentAttachmentResolver {
	
	

	@Override
	public boolean isApplicable(DocumentAttachmentBean attachmentReference) {
		// A resolved bean with null data is refused, which lets an origin-based resolver fetch the
		// attachment instead.
		return (attachmentReference instanceof ResolvedDocumentAttachmentBean) && ((ResolvedDocumentAttachmentBean)attachmentReference).getData() != null;
	}

	@Override
	public AttachmentData resolveAttachment(DocumentAttachmentBean attachmentReference) {
		ResolvedDocumentAttachmentBean reference = (ResolvedDocumentAttachmentBean) attachmentReference;
		// The casts rely on isApplicable having accepted the reference. The modification date is
		// the time of this call, since the bean carries none.
		return new AttachmentData(
				reference.getName(), 
				reference.getData().length, 
				MediaTypeUtil.parseMediaType(reference.getContentType()), new Date(), 
				reference.getData());
	}

	@Override
	public byte[] resolveData(DocumentAttachmentBean attachmentReference) {
		return ((ResolvedDocumentAttachmentBean)attachmentReference).getData();
	}

}

/*
 * Picks the first injected DocumentAttachmentResolver whose isApplicable accepts the reference,
 * then hands it either the metadata call or the raw-bytes call. A short-lived ReferenceResolver
 * holds the reference so the filter, the lookup and the error message share it. Resolvers are
 * tried in the list's injection order, so one with a higher-precedence order wins when several
 * accept the same reference.
 */
package pl.edu.sybeto.jupiter.services.storage.attachments;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentData;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolveManager;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolver;

@Component
@Primary
public class DocumentAttachmentResolveManagerImpl implements DocumentAttachmentResolveManager {

	@Autowired
	private List<DocumentAttachmentResolver> resolvers;

	private class ReferenceResolver {

		private final DocumentAttachmentBean reference;

		private ReferenceResolver(DocumentAttachmentBean reference) {
			this.reference = reference;
		}

		private GeneralServiceException createResolverNotFoundException() {
			return new GeneralServiceException("Resolver not found " + reference);
		}

		private boolean filter(DocumentAttachmentResolver attachmentResolver) {
			return attachmentResolver.isApplicable(reference);
		}

		private DocumentAttachmentResolver findResolver() {
			// Searches again on every call. When no resolver accepts the reference, a
			// GeneralServiceException carrying the reference is thrown rather than returning null.
			return resolvers.stream().filter(this::filter).findFirst().orElseThrow(this::createResolverNotFoundException);
		}

		private AttachmentData resolveAttachment() {
			return findResolver().resolveAttachment(reference);
		}

		private byte[] resolveData() {
			return findResolver().resolveData(reference);
		}

	}

	@Override
	public byte[] resolveData(DocumentAttachmentBean reference) {
		// Created fresh for each call, so no state is kept between requests.
		ReferenceResolver resolver = new ReferenceResolver(reference);
		return resolver.resolveData();
	}

	@Override
	public AttachmentData resolveAttachment(DocumentAttachmentBean reference) {
		ReferenceResolver resolver = new ReferenceResolver(reference);
		return resolver.resolveAttachment();
	}

}

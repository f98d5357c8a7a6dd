/*
 * Base for providers that list child documents. A provider is chosen only when three things hold:
 * the query is a DocumentChildrenQuery, the subclass accepts the parent type, and the current
 * user's role is among the subclass's accepted roles.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentChildrenQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.DocumentListProvider;

public abstract class AbstractDocumentListProvider extends UserAwareAbstractProvider
		implements DocumentListProvider {

	@Override
	public boolean isApplicable(DocumentQuery<?> query) {
		// The instanceof test runs first, so the cast in the next condition cannot fail. The
		// current user is fetched only when the first two checks pass.
		return query instanceof DocumentChildrenQuery
				&& isTypeApplicable(((DocumentChildrenQuery) query).getParentType())
				&& isUserRoleApplicable(getCurrentUser());
	}

	/**
	 * Subclasses decide which parent document types they serve.
	 */
	protected abstract boolean isTypeApplicable(DocumentType parentType);

	@Override
	public abstract Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query);
}

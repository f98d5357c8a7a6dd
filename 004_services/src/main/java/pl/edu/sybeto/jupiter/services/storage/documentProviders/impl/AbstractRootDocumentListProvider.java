/*
 * Base for providers of root documents. A provider applies only by the current user's role,
 * checked against the roles its subclass accepts, and each subclass builds the root list itself.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.RootDocumentListProvider;

public abstract class AbstractRootDocumentListProvider extends UserAwareAbstractProvider
		implements RootDocumentListProvider {

	@Override
	public boolean isApplicable() {
		return isUserRoleApplicable(getCurrentUser());
	}

	@Override
	public abstract List<DocumentReferenceBean> getRootDocuments();

}

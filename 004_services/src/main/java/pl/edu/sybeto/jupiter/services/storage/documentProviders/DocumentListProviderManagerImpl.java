/*
 * Routes document list requests to an injected provider that declares itself applicable.
 * findDocuments picks a DocumentListProvider for the query, and getRootDocuments picks a
 * RootDocumentListProvider. Each falls back to an empty result when no provider applies. As a
 * @Primary bean, it is the one Spring injects when several beans implement these manager
 * interfaces.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.DocumentListProvider;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.DocumentListProviderManager;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.RootDocumentListProvider;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.RootDocumentListProviderManager;

@Component
@Primary
public class DocumentListProviderManagerImpl implements DocumentListProviderManager, RootDocumentListProviderManager {
    /**
     * Spring fills these lists with every bean of the matching provider type.
     */
    @Autowired
    private List<DocumentListProvider> documentProviders;

    @Autowired
    private List<RootDocumentListProvider> rootDocumentProviders;

    @Override
    public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
        Optional<Page<DocumentReferenceBean>> documents = getProvider(query).map(
                provider -> provider.findDocuments(query));

        // With no applicable provider the caller gets an empty page rather than null; a PageImpl
        // over an empty list reports zero elements.
        return documents.orElse(new PageImpl(Collections.emptyList()));
    }

    protected Optional<DocumentListProvider> getProvider(DocumentQuery<?> query) {
        // findAny does not specify which match is returned when more than one provider is
        // applicable to the same query.
        return documentProviders.stream().filter(provider -> provider.isApplicable(query)).findAny();
    }

    protected Optional<RootDocumentListProvider> getProvider() {
        return rootDocumentProviders.stream().filter(provider -> provider.isApplicable()).findAny();
    }

    @Override
    public List<DocumentReferenceBean> getRootDocuments() {
        return getProvider().map(provider -> provider.getRootDocuments()).orElse(Collections.emptyList());
    }
}

/*
 * Answers document lookups by combining a remote provider list, the database store, the cache and
 * the integration service. A lookup by id tries the database first, then the integration service,
 * then the cache. A list search first lets an applicable restricted search provider reject or
 * narrow the query. It then takes the remote results and swaps in local copies that still match.
 * Database-only and cache-only matches are appended, the result is sorted by name and filtered
 * through the completion anticipator. The query object is changed in place along the way, by
 * restrictions and the children rewrite.
 */
package pl.edu.sybeto.jupiter.services.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentChildrenQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.publishing.completion.anticipator.AsyncActionCompletionAnticipator;
import pl.edu.sybeto.jupiter.services.storage.cache.CachedDocumentStorageService;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.DocumentListProviderManager;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.RootDocumentListProviderManager;
import pl.edu.sybeto.jupiter.services.storage.matchers.QueryMatcherProvider;
import pl.edu.sybeto.jupiter.services.storage.search.RestrictedSearchQueryProvider;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

@Service
public class DocumentQueryServiceImpl implements DocumentQueryService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentQueryServiceImpl.class);

    /**
     * Source of the remote document list that forms the base of every search result, in its
     * original order before sorting.
     */
    @Autowired
    private DocumentListProviderManager         documentListProviderManager;
    @Autowired
    private QueryMatcherProvider                matcherProvider;
    @Autowired
    private DatabaseDocumentStorageService      internalStorageService;
    @Autowired
    private CachedDocumentStorageService        cachedStorageService;
    @Autowired
    private JupiterStorageIntegrationService    integrationService;
    @Autowired
    private Mapper                              mapper;
    @Autowired
    private RootDocumentListProviderManager     rootDocumentListProviderManager;
    /**
     * All registered restriction providers; findDocuments takes any one applicable provider found
     * by findAny and consults only that one.
     */
    @Autowired
    private List<RestrictedSearchQueryProvider> restrictedSearchQueryProviders;

    /**
     * Consulted once per result document to decide which documents are kept in a search page.
     */
    @Autowired
    private AsyncActionCompletionAnticipator asyncActionCompletionAnticipator;

    /**
     * Returns the first hit in the order database, integration service, cache. The integration
     * document is mapped by Dozer into resultClass. The result is null when none of the three has
     * the id, so a database copy shadows the other two sources and the cache is reached only when
     * the integration service returns null.
     */
    @Override
    public <B extends BaseDocumentDataBean> B findDocumentById(String documentId, Class<B> resultClass) {
        B document = internalStorageService.findDocumentById(documentId, resultClass);

        if (document != null) {
            return document;
        } else {
            Document integrationDocument = integrationService.findDocumentById(documentId);

            if (integrationDocument == null) {
                B cachedDocument = cachedStorageService.findDocumentById(documentId, resultClass);
                if (cachedDocument != null) {
                    return cachedDocument;
                }
                return null;
            } else {
                return mapper.map(integrationDocument, resultClass);
            }

        }
    }

    /**
     * When an applicable provider finds the query's restriction configuration invalid, an empty
     * unpaged result is returned without touching any store. Otherwise the provider writes its
     * restrictions into the query in place before the search runs; with no applicable provider the
     * query goes through unchanged.
     */
    @Override
    public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
        Optional<RestrictedSearchQueryProvider> queryProvider = restrictedSearchQueryProviders.stream()
                .filter(provider -> provider.isApplicable(query)).findAny();

        if (queryProvider.isPresent()) {
            if (!queryProvider.get().isRestrictionConfigurationValid(query)) {
                LOGGER.info("Search for documents, when user/publisher does not have any assigned");
                return new PageImpl<>(Collections.emptyList());
            } else {
                queryProvider.get().applyRestrictions(query);
            }
        }

        return internalFindDocuments(query);
    }

    /**
     * Order matters here. Remote documents come first and seed the id set. setupChildrenQuery then
     * rewrites the query, so the remote provider sees the original query while the database and
     * cache see the rewritten one. Database matches are added before cached ones, so for an id
     * present in both only the database copy is kept.
     */
    private Page<DocumentReferenceBean> internalFindDocuments(DocumentQuery<?> query) {
        List<DocumentReferenceBean> resultContent = findAndMatchRemoteDocs(query);

        Set<String> resultContentIds = resultContent.stream().map(BaseDocumentDataBean::getIdentifier)
                .collect(Collectors.toCollection(HashSet::new));

        setupChildrenQuery(query);
        addOnlyInternalMatchingQuery(query, resultContent, resultContentIds);
        addOnlyCachedMatchingQuery(query, resultContent, resultContentIds);

        // The comparator flips compareTo by sign: ASC gives ascending names, and any other
        // direction, including null, gives descending. For names "b" and "a" with ASC,
        // "b".compareTo("a") is positive times 1, so "a" sorts first.
        resultContent.sort((a, b) -> (Sort.Direction.ASC.equals(query.getSortDirection()) ? 1 : -1) * a.getName().compareTo(b.getName()));

        // The page is built from the filtered list, and the total passed to PageImpl is the size
        // of that filtered list.
        List<DocumentReferenceBean> resultDocsNotInProcess = resultContent.stream()
                .filter(document -> !isDocumentInRunningPublishingProcess(document)).collect(Collectors.toList());
        return new PageImpl<>(resultDocsNotInProcess, QueryToPageRequestFunction.INSTANCE.apply(query),
                resultDocsNotInProcess.size());
    }

    /**
     * For a children query whose parent type is DATABASE, the parent id is treated as a dataset.
     * For example, parentId "db1" becomes dataset "db1", the parent id is cleared and the types
     * are limited to top-level types, so the search returns that database's top-level documents.
     * Other queries pass through unchanged.
     */
    private void setupChildrenQuery(DocumentQuery<?> query) {
        if (query instanceof DocumentChildrenQuery) {
            DocumentType parentType = ((DocumentChildrenQuery) query).getParentType();
            if (parentType == DocumentType.DATABASE) {
                query.setDataset(query.getParentId());
                query.setParentId(null);
                query.setTypes(DocumentType.topLevels());
            }
        }
    }

    /**
     * For each remote document a local copy is preferred: the database copy, or failing that a
     * cached copy only when it is flagged removed. The local copy is used only if the matcher
     * provider says it still matches the query; otherwise the remote reference is kept. Every
     * remote entry therefore yields exactly one result entry, in remote order.
     */
    private List<DocumentReferenceBean> findAndMatchRemoteDocs(DocumentQuery<?> query) {
        Page<DocumentReferenceBean> remoteStorageDocuments = documentListProviderManager.findDocuments(query);

        List<DocumentReferenceBean> resultContent = new ArrayList<>();
        for (DocumentReferenceBean remoteDocument : remoteStorageDocuments.getContent()) {
            DocumentReferenceBean internalDocument = internalStorageService
                    .findDocumentById(remoteDocument.getIdentifier(),
                            DocumentReferenceBean.class);

            if (internalDocument == null) {
                internalDocument = getCachedDocumentIfWasRemoved(remoteDocument.getIdentifier());
            }

            if (internalDocument != null && matcherProvider.matches(internalDocument, query)) {
                resultContent.add(internalDocument);
            } else {
                resultContent.add(remoteDocument);
            }
        }
        return resultContent;
    }

    /**
     * Appends cached matches whose id is not yet in the result. It runs last, so resultContentIds
     * is not updated here.
     */
    private void addOnlyCachedMatchingQuery(DocumentQuery<?> query, List<DocumentReferenceBean> resultContent,
            Set<String> resultContentIds) {
        Page<DocumentReferenceBean> cachedDocuments = cachedStorageService.findDocuments(query);

        cachedDocuments.stream()
                .filter(doc -> !resultContentIds.contains(doc.getIdentifier()))
                .forEach(resultContent::add);
    }

    /**
     * Appends database matches not already present and records their ids, so the later cache step
     * skips documents the database has already supplied.
     */
    private void addOnlyInternalMatchingQuery(DocumentQuery<?> query, List<DocumentReferenceBean> resultContent,
            Set<String> resultContentIds) {
        Page<DocumentReferenceBean> internalDocuments = internalStorageService.findDocuments(query);
        internalDocuments.stream()
                .filter(doc -> !resultContentIds.contains(doc.getIdentifier()))
                .forEach(doc -> {
                    resultContent.add(doc);
                    resultContentIds.add(doc.getIdentifier());
                });
    }

    /**
     * Returns the anticipator's isActionCompleted answer; documents for which it is true are
     * dropped from search pages.
     */
    private boolean isDocumentInRunningPublishingProcess(DocumentReferenceBean document) {
        return asyncActionCompletionAnticipator.isActionCompleted(document);
    }

    /**
     * A cached copy stands in for a missing database copy only when it is flagged removed, so a
     * cached deletion can override the remote listing; a cached copy that is not removed yields
     * null here.
     */
    private DocumentReferenceBean getCachedDocumentIfWasRemoved(String identifier) {
        DocumentReferenceBean cachedDocument = cachedStorageService
                .findDocumentById(identifier, DocumentReferenceBean.class);

        if (cachedDocument != null && cachedDocument.isRemoved()) {
            return cachedDocument;
        }
        return null;
    }

    /**
     * Delegates entirely to the root list provider manager, without the restriction and merge
     * steps of findDocuments.
     */
    @Override
    public List<DocumentReferenceBean> getRootDocuments() {
        return rootDocumentListProviderManager.getRootDocuments();
    }
}

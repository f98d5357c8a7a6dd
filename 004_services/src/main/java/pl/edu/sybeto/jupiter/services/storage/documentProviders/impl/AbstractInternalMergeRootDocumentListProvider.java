/*
 * Builds the root document list by merging documents from the remote storage with their internal
 * database copies. A remote document is replaced by its internal copy when that copy exists and
 * matches the query. It is kept as is when there is no internal copy, and dropped when the copy
 * does not match. Internal documents returned by the same query are then appended unless their
 * identifier was already taken. Subclasses supply the remote query through getQuery and can stop
 * the whole lookup with hasDocuments, and the merged list is sorted by name.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.model.documents.IntegrationDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.BasicDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;
import pl.edu.sybeto.jupiter.services.storage.matchers.QueryMatcherProvider;

public abstract class AbstractInternalMergeRootDocumentListProvider
		extends AbstractRootDocumentListProvider {

	@Autowired
	private Mapper mapper;
	@Autowired
	private DatabaseDocumentStorageService internalStorageService;
	@Autowired
	private QueryMatcherProvider matcherProvider;

	@Override
	public List<DocumentReferenceBean> getRootDocuments() {
		// Returns before any remote or database call when the subclass reports nothing to query.
		if (!hasDocuments()) {
			return Collections.emptyList();
		}

		IntegrationDocumentQuery query = getQuery();
		// Only the content of the first page is used, so subclasses set a page size large enough
		// to hold all roots.
		List<DocumentReferenceBean> remoteStorageDocuments = findDocumentsInIntegrationService(query).getContent();
		List<DocumentReferenceBean> resultContent = new ArrayList<>();

		// Select matching remote documents
		BasicDocumentQuery documentQuery = mapper.map(query, BasicDocumentQuery.class);
		// Example: remote A has no internal copy, remote B has an internal copy that matches, and
		// internal-only C is returned by the database query. The result is A, internal B and C,
		// which are then sorted by name.
		for (DocumentReferenceBean remoteDocument : remoteStorageDocuments) {
			// Looks up the internal copy by the remote document's identifier, which costs one
			// database call per remote document.
			DocumentReferenceBean internalDocument = internalStorageService.findDocumentById(remoteDocument.getIdentifier(),
					DocumentReferenceBean.class);
			if (internalDocument == null) {
				resultContent.add(remoteDocument);
			} else if (matcherProvider.matches(internalDocument, documentQuery)) {
				resultContent.add(internalDocument);
			}
		}

		// Append matching internal documents
		Set<String> found = resultContent.stream().map(d -> d.getIdentifier()).collect(Collectors.toSet());
		// The query mapped into a BasicDocumentQuery is run against the database. Identifiers
		// already collected in the remote pass are skipped, so those documents are not added a
		// second time.
		Page<DocumentReferenceBean> internalDocuments = internalStorageService.findDocuments(documentQuery);
		for (DocumentReferenceBean internalDocument : internalDocuments.getContent()) {
			if (!found.contains(internalDocument.getIdentifier())) {
				resultContent.add(internalDocument);
			}
		}
		
		// Uses String.compareTo on names, which is case-sensitive and throws if a name is null.
		Collections.sort(resultContent, (a, b) -> a.getName().compareTo(b.getName()));

		return resultContent;
	}

	/**
	 * @return {@link IntegrationDocumentQuery} to fetch root document record
	 *         from the remote storage system.
	 */
	public abstract IntegrationDocumentQuery getQuery();

	/**
	 * @return <code>true</code> if the conditions are satisfied for querying
	 *         the remote storage
	 */
	public boolean hasDocuments() {
		// By default every subclass queries. An override that returns false makes getRootDocuments
		// return an empty list.
		return true;
	}
}

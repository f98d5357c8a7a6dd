/*
 * Keeps documents in an in-memory Guava cache keyed by document identifier instead of a database.
 * save and deleteDocument store a Dozer-mapped entity copy, and findDocumentById maps that copy
 * back to the caller's bean class. Querying is not supported.
 */
package pl.edu.sybeto.jupiter.services.storage.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.transaction.Transactional;

import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;

/**
 * Document storage implementation which use cache instead of persistence
 * storage.
 */
@Service
@Transactional
public class MemoryCachedDocumentStorageServiceImpl implements CachedDocumentStorageService {

	private final static Logger LOGGER = LoggerFactory.getLogger(MemoryCachedDocumentStorageServiceImpl.class);
	

	/**Jak długo przechowywać dokument w pamięci, czas od ostatniego dostępu do porzucenia */
	@Value("${jupiter.document.storecache.expirationMinutes}")
	private long expirationMinutes;

	/**
	 * Entries expire once expirationMinutes pass with no read or write of them.
	 */
	private Cache<String, CurrentDocumentEntity> cache;

	@Autowired
	private Mapper mapper;

	/**
	 * Built after injection because expirationMinutes is only set then; until init runs, the cache
	 * field is null.
	 */
	@PostConstruct
	private void init() {
		cache = CacheBuilder.newBuilder().expireAfterAccess(expirationMinutes, TimeUnit.MINUTES).build();
	}

	@Override
	public <B extends BaseDocumentDataBean> B findDocumentById(final String documentId, final Class<B> resultClass) {

		// This read counts as an access and restarts the entry's expiry timer; an absent or
		// expired document gives null.
		CurrentDocumentEntity cachedDocument = cache.getIfPresent(documentId);
		if (cachedDocument == null)
			return null;

		// Each call maps to a new bean, so changes to the result do not reach the cache until they
		// are saved.
		return mapper.map(cachedDocument, resultClass);
	}

	@Override
	public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
		LOGGER.debug("Finding documents in cache not implemented");
		// Always returns an empty page, whatever the query.
		return new PageImpl<>(Collections.emptyList());
	}

	@Override
	public CurrentDocumentBean save(CurrentDocumentBean document) {
		// Replaces any entry with the same identifier; the caller gets back its own bean, not the
		// stored copy.
		cache.put(document.getIdentifier(), mapper.map(document, CurrentDocumentEntity.class));
		return document;
	}

	@Override
	public CurrentDocumentBean deleteDocument(CurrentDocumentBean document) {
		// The document stays in the cache, marked as removed, instead of being evicted
		CurrentDocumentEntity entity = mapper.map(document, CurrentDocumentEntity.class);
		// A later findDocumentById still returns this document, now with its archive flagged as
		// removed.
		entity.getArchive().setRemoved(true);
		cache.put(document.getIdentifier(), entity);
		return document;
	}
}

/*
 * Persists and reads back the per-document data produced by an import, using three repositories:
 * one for document records, one shared by metadata elements and attachments, and one for
 * validation results. Each store method fills a bean, maps it to an entity with Dozer, saves it
 * and maps the saved entity back, so callers receive generated values such as ids. Lookups use the
 * import id together with the document identifier, plus a path for attachments. The class-level
 * @Transactional makes each public method run in a transaction, joining one the caller already
 * has.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.query.Query;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBwmetaBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentAttachmentEntity;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentBwmetaEntity;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportedDocumentValidationResultEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.ImportedDocumentFileRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.ImportedDocumentValidationResultRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.ImportedDocumentsRepository;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;
import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
@Transactional
public class DocumentImportStorageImpl implements DocumentImportStorage {

	@Autowired
	private Mapper mapper;

	@Autowired
	private ImportedDocumentsRepository importedDocumentsRepository;

	@Autowired
	private ImportedDocumentFileRepository importedDocumentFileRepository;

	@Autowired
	private ImportedDocumentValidationResultRepository importedDocumentValidationResultRepository;

	@Override
	public ImportedDocumentBean storeImportedDocument(ImportBean importBean, String identifier, String name, DocumentType type) {
	    ImportedDocumentBean bean = new ImportedDocumentBean();
	    bean.setImportData(importBean);
	    bean.setIdentifier(identifier);
	    bean.setName(name);
	    bean.setDocumentType(type);

		// The ImportBean set above becomes the entity's link to its import, which the later
		// lookups by import id depend on.
		ImportedDocumentEntity entity = mapper.map(bean, ImportedDocumentEntity.class);
		// save rather than saveAndFlush, so the insert may be deferred until the transaction
		// flushes or commits.
		entity = importedDocumentsRepository.save(entity);
		return mapper.map(entity, ImportedDocumentBean.class);
	}

	@Override
	public ImportedDocumentBwmetaBean storeImportedDocumentBwmeta(ImportBean importBean,String identifier, YElement element) {
	    ImportedDocumentBwmetaBean bean = new ImportedDocumentBwmetaBean();
	    bean.setImportData(importBean);
	    bean.setIdentifier(identifier);
	    bean.setElement(element);

		ImportedDocumentBwmetaEntity entity = mapper.map(bean, ImportedDocumentBwmetaEntity.class);
		// Metadata is saved through the same repository as attachments, so deleteImportFiles
		// removes both.
		entity = importedDocumentFileRepository.save(entity);
		return mapper.map(entity, ImportedDocumentBwmetaBean.class);
	}

	@Override
	public ImportedDocumentAttachmentBean storeImportedDocumentAttachment(ImportBean importBean,String identifier, String path, byte[] data) {
	    ImportedDocumentAttachmentBean bean = new ImportedDocumentAttachmentBean();
	    bean.setImportData(importBean);
	    bean.setIdentifier(identifier);
	    bean.setData(data);
	    bean.setPath(path);

		ImportedDocumentAttachmentEntity entity = mapper.map(bean, ImportedDocumentAttachmentEntity.class);
		entity = importedDocumentFileRepository.save(entity);
		return  mapper.map(entity, ImportedDocumentAttachmentBean.class);
	}

	@Override
	public List<ImportedDocumentValidationResultBean> storeImportedDocumentValidationResult(List<ImportedDocumentValidationResultBean> results) {
		// Each bean is mapped on its own and all are saved in one saveAll call; an empty list
		// saves nothing and returns an empty list.
		List<ImportedDocumentValidationResultEntity> entities = results.stream().map(result -> mapper.map(result, ImportedDocumentValidationResultEntity.class)).collect(Collectors.toList());
		entities = importedDocumentValidationResultRepository.saveAll(entities);
		return entities.stream().map(entity -> mapper.map(entity, ImportedDocumentValidationResultBean.class)).collect(Collectors.toList());
	}

	@Override
	public Optional<ImportedDocumentBwmetaBean> findImportedDocumentBwmeta(ImportedDocumentBean importedDocument) {
		// The document must carry its import with an id; a document with no stored metadata yields
		// an empty Optional.
		Optional<ImportedDocumentBwmetaEntity> optional = importedDocumentFileRepository.findByImportDataIdAndIdentifier(importedDocument.getImportData().getId(), importedDocument.getIdentifier());
		return  optional.map(bwmeta -> mapper.map(bwmeta, ImportedDocumentBwmetaBean.class));
	}
	
	@Override
	public Optional<ImportedDocumentAttachmentBean> findImportedDocumentAttachments(ImportedDocumentBean importedDocument, String path) {
    	// Unlike the metadata lookup, the path is part of the key, so each attachment of a
    	// document is fetched separately.
    	Optional<ImportedDocumentAttachmentEntity> optional = importedDocumentFileRepository.findByImportDataIdAndIdentifierAndPath(importedDocument.getImportData().getId(), importedDocument.getIdentifier(),path);
        return optional.map(attachment -> mapper.map(attachment, ImportedDocumentAttachmentBean.class));
	}

	/**
	 * Shared by the three document lookups so lists, pages and optionals are all mapped the same
	 * way.
	 */
	private ImportedDocumentBean mapImportedDocument(ImportedDocumentEntity doc) {
		return mapper.map(doc, ImportedDocumentBean.class);
	}

	@Override
	public List<ImportedDocumentBean> findImportedDocuments(ImportBean importBean) {
		// Results come ordered by document type, so documents of one type appear together.
		List<ImportedDocumentEntity> docs = importedDocumentsRepository.findByImportDataIdOrderByDocumentType(importBean.getId());
		return docs.stream().map(this::mapImportedDocument).collect(Collectors.toList());
	}
	
	@Override
	public Page<ImportedDocumentBean> findImportedDocuments(ImportedDocumentQuery query) {
		ImportedDocumentQuerySpecification specification = new ImportedDocumentQuerySpecification(query);
		// The query is cast to Query so the shared function can turn its paging fields into a page
		// request, while the specification supplies the filters.
		Page<ImportedDocumentEntity> result = importedDocumentsRepository.findAll(specification,
				QueryToPageRequestFunction.INSTANCE.apply((Query) query));
		return result.map(this::mapImportedDocument);
	}

	@Override
	public Optional<ImportedDocumentBean> findImportedDocument(ImportBean importBean, String identifier) {
		Optional<ImportedDocumentEntity> optional = importedDocumentsRepository.findByImportDataIdAndIdentifier(importBean.getId(), identifier);
		return optional.map(this::mapImportedDocument);
	}

	@Override
	public List<ImportedDocumentValidationResultBean> findImportedDocumentValidationResult(ImportedDocumentBean importedDocument) {
		// Results are found by the stored document's id, so the bean must come from storage rather
		// than be freshly built.
		List<ImportedDocumentValidationResultEntity> results = importedDocumentValidationResultRepository.findByImportedDocumentId(importedDocument.getId());
		return results.stream().map(result -> mapper.map(result, ImportedDocumentValidationResultBean.class)).collect(Collectors.toList());
	}

	@Override
	public void deleteImportFiles(ImportBean importBean) {
		// Only rows in the file repository are deleted; document records and validation results
		// for the import remain.
		importedDocumentFileRepository.deleteByImportDataId(importBean.getId());
		
	}
}

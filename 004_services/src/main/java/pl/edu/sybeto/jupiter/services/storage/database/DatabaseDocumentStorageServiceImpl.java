/*
 * Stores documents as a current record plus a chain of archive snapshots, and keeps each
 * document's top-level parent reference correct. Every write path (save, create, confirm, start
 * and end of publication) first resolves the incoming bean to an entity with getEntity. getEntity
 * stages the edits in the "modified" fields of the existing archive. createArchive then copies
 * that archive into a new saved snapshot with the requested DocumentState. The caller detaches the
 * old archive, attaches the new one and saves the current entity. Save paths also recompute top
 * parent ids and clear the hierarchy cache, and publication end schedules a full-text reindex to
 * run after commit.
 */
package pl.edu.sybeto.jupiter.services.storage.database;

import com.google.common.base.Objects;

import java.util.Date;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DocumentAlreadyExistsException;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.InvalidDocumentStructureException;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.JupiterOptimisticLockException;
import pl.edu.sybeto.jupiter.services.api.model.query.BasicDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.async.TransactionLifecycleManager;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.BeanEntityReference;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BwmetaEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.PublicationProcessEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.ArchiveDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.BaseDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.CurrentDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.PublishEventRepository;
import pl.edu.sybeto.jupiter.services.fulltext.FulltextIndexer;
import pl.edu.sybeto.jupiter.services.storage.database.specifications.CurrentDocumentSpecification;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.jupiter.services.util.CurrentDocumentQueryToPageRequestFunction;
import pl.edu.sybeto.jupiter.services.util.HibernateUtil;

/**
 * Implementation of DocumentStorageService using the database
 */
@Transactional
@Service
public class DatabaseDocumentStorageServiceImpl implements DatabaseDocumentStorageService {

    @Autowired
    private Mapper mapper;

    /**
     * Used only to run the full-text reindex asynchronously once the publishing transaction has
     * committed.
     */
    @Autowired
    private TransactionLifecycleManager eventPublisher;

    /**
     * Supplies top-level and per-type ancestor lookups for top parent ids; its cache is cleared
     * for each document whose hierarchy data is rewritten.
     */
    @Autowired
    private InternalHierarchyService hierarchyService;

    @Autowired
    private CurrentDocumentRepository documentRepository;

    @Autowired
    private BaseDocumentRepository baseDocumentRepository;

    @Autowired
    private ArchiveDocumentRepository archiveDocumentRepository;

    @Autowired
    private PublishEventRepository publishEventRepository;

    @Autowired
    private FulltextIndexer indexer;

    @Autowired
    private JupiterUserService userService;

    @Override
    public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
        // The query supplies both the paging and sorting, via the conversion function, and the
        // filter, via the specification; each matching current entity is mapped to a lightweight
        // reference bean.
        Pageable pageRequest = CurrentDocumentQueryToPageRequestFunction.INSTANCE.apply(query);
        CurrentDocumentSpecification<?> specification = new CurrentDocumentSpecification(query);
        Page<CurrentDocumentEntity> resultPage = documentRepository.findAll(specification, pageRequest);
        return resultPage.map(entity -> mapper.map(entity, DocumentReferenceBean.class));
    }

    /**
     * Unpaged variant that returns every matching entity, not beans, so callers can modify the
     * managed entities directly.
     */
    private List<CurrentDocumentEntity> findDocumentList(DocumentQuery<?> query) {
        CurrentDocumentSpecification<?> specification = new CurrentDocumentSpecification(query);
        return documentRepository.findAll(specification);
    }

    @Override
    public <B extends BaseDocumentDataBean> B findDocumentById(String documentId, Class<B> resultClass) {
        CurrentDocumentEntity entity = documentRepository.findByIdentifier(documentId);
        if (entity == null) {
            // A missing identifier yields null rather than an exception.
            return null;
        }
        return mapper.map(entity, resultClass);
    }

    @Override
    public CurrentDocumentBean save(CurrentDocumentBean document, boolean onlyArchive) {
        // Ordinary saves record the snapshot as EDITED.
        return save(document, onlyArchive, DocumentState.EDITED);
    }
    
    @Override
    public CurrentDocumentBean create(CurrentDocumentBean document, boolean onlyArchive) {
        // Checks the base document table, so an identifier is rejected even if it has no current
        // document.
        if(baseDocumentExists(document.getIdentifier())){
            throw new DocumentAlreadyExistsException(document.getIdentifier());
        }
        return save(document, onlyArchive, DocumentState.INITIAL);
    }

    protected CurrentDocumentBean save(CurrentDocumentBean document, boolean onlyArchive, DocumentState documentState) {
        // Order matters: the old archive is still attached while createArchive and updateTopParent
        // run, because both read its modified parent and bwmeta data. Only afterwards is it
        // detached and replaced.
        CurrentDocumentEntity entity = getEntity(document);
        ArchiveDocumentEntity archive = createArchive(entity, documentState, document.isRemoved());
        updateTopParent(entity, archive);
        entity.getArchive().setCurrent(null);
        entity.setArchive(archive);
        // With onlyArchive and a document never saved before, only the snapshot is persisted and
        // no current row is created. An existing current entity is always saved so that it points
        // to the new archive.
        if (!onlyArchive || entity.getId() != null) {
            entity = documentRepository.saveAndFlush(entity);
            archive.setCurrent(entity);
        }
        // The archive attached here is already the new one, so the cache is cleared for this
        // document's identifier.
        hierarchyService.clearHierarchyCache(entity.getArchive().getBase().getIdentifier());
        return mapper.map(entity, CurrentDocumentBean.class);
    }

    private void updateTopParent(CurrentDocumentEntity currentEntity, ArchiveDocumentEntity archive) {
        // Three cases decide the new snapshot's top parent: a non-top-level document whose parent
        // changed or is new is looked up through its modified parent; a top-level document is its
        // own top parent; otherwise the previous top parent is carried over.
        if (shouldModifyTopParentId(currentEntity, archive)) {
            if (!currentEntity.getArchive().getBase().getType().isTopLevel()) {
                // document is changed to have a different parent or is added as a
                // child of existing document
                DocumentReferenceBean newHierarchyJournal = getTopLevelFromHierarchy(currentEntity.getArchive().getModifiedParentId(), true);
                archive.setTopParentId(newHierarchyJournal.getIdentifier());
                modifyTopParentOnChildren(archive, newHierarchyJournal);
            } else {
                // document is a top level element
                archive.setTopParentId(archive.getBase().getIdentifier());
            }
        } else {
            // document had a specific parent, but is not changed
            archive.setTopParentId(currentEntity.getArchive().getTopParentId());
        }
    }

    /**
     * The old top parent is looked up from this document's own identifier, so it reflects the
     * hierarchy before the save. The new top parent comes from the modified parent.
     */
    private void modifyTopParentOnChildren(ArchiveDocumentEntity archive, DocumentReferenceBean newHierarchyTopParent) {

        // scan through documents having the old top parent and reassign those
        // below this document to the new top parent

        DocumentReferenceBean oldHierarchyTopParent = getTopLevelFromHierarchy(archive.getBase().getIdentifier(), false);
        if (oldHierarchyTopParent == null || StringUtils.equals(newHierarchyTopParent.getIdentifier(), oldHierarchyTopParent.getIdentifier())) {
            // either this document had no parent, so the children have no higher
            // level parent to modify
            // or the top parent is not changed
            return;
        }
        // The query below would find nothing useful for a lowest-level type, so it is skipped.
        if (archive.getBase().getType().isLowestLevel()) {
            // this document being lowest level element cannot have any children
            return;
        }
        BasicDocumentQuery query = new BasicDocumentQuery();
        query.setTopParentIds(new String[] { oldHierarchyTopParent.getIdentifier() });
        // Candidates are all current documents under the old top parent; most are filtered out by
        // the type and ancestor checks below.
        List<CurrentDocumentEntity> currentDocuments = findDocumentList(query);
        DocumentType savedDocumentType = archive.getBase().getType();
        for (CurrentDocumentEntity currentDocument : currentDocuments) {
            // compareTo on DocumentType is positive for types that the code treats as lower in the
            // hierarchy than the saved document's type.
            if (currentDocument.getArchive().getBase().getType().compareTo(savedDocumentType) > 0) {
                // documents of a lower level than this one
                DocumentReferenceBean sameLevelParent = getElementFromHierarchy(currentDocument.getArchive().getParentId(),
                        savedDocumentType, false);
                // A candidate is moved only when its ancestor at the saved document's level is
                // this document. Example: moving a document from top parent A to B updates
                // descendants whose ancestor of that type is this document, and leaves other
                // documents under A unchanged.
                if (sameLevelParent != null && sameLevelParent.getIdentifier().equals(archive.getBase().getIdentifier())) {
                    // found a document below this one, modify
                    // its top parent to the new top parent
                    currentDocument.getArchive().setTopParentId(newHierarchyTopParent.getIdentifier());
                    hierarchyService.clearHierarchyCache(currentDocument.getArchive().getBase().getIdentifier());
                }
            }
        }
    }

    private boolean shouldModifyTopParentId(CurrentDocumentEntity currentDocument, ArchiveDocumentEntity archive) {
        // Step 1: check if there are changes to parentId on document
        ArchiveDocumentEntity existingArchive = currentDocument.getArchive();
        // getEntity has already copied the incoming parent into the modified field, so the two
        // fields hold the new and the previous parent.
        String newParent = existingArchive.getModifiedParentId();
        String oldParent = existingArchive.getParentId();
        // StringUtils.equals treats two nulls as equal, so a document without a parent before and
        // after counts as unchanged.
        return !StringUtils.equals(oldParent, newParent) 
                        // Step 2: added a new document which is not top level, need
                        // to modify parentId
                        || (currentDocument.getId() == null && !archive.getBase().getType().isTopLevel() && currentDocument
                                .getArchive().getDocumentState() != DocumentState.INITIAL) ;
    }
    
    @Override
    public CurrentDocumentBean save(CurrentDocumentBean document) {
        // Defaults to a full save that also writes the current entity.
        return save(document, false);
    }

    @Override
    public CurrentDocumentBean confirm(CurrentDocumentBean document, boolean onlyArchive) {
        CurrentDocumentEntity entity = getEntity(document);

        // if document is already in CONFIRMED state, then no new archive copy is created
        if (!Objects.equal(DocumentState.CONFIRMED, entity.getArchive().getDocumentState())) {
            ArchiveDocumentEntity archive = createArchive(entity, DocumentState.CONFIRMED, document.isRemoved());
            entity.getArchive().setCurrent(null);
            entity.setArchive(archive);
            if (onlyArchive) {
                // With onlyArchive, the snapshot is not linked back to the current entity.
                archive = archiveDocumentRepository.saveAndFlush(archive);
            } else {
                // The back-reference from the snapshot is set only when the current entity is
                // saved below.
                archive.setCurrent(entity);
            }
        }
        if (!onlyArchive) {
            entity = documentRepository.saveAndFlush(entity);
        }

        return mapper.map(entity, CurrentDocumentBean.class);
    }

    private ArchiveDocumentEntity createArchive(final CurrentDocumentEntity currentEntity, DocumentState documentState,
            boolean isRemoved) {

        // The archive may be a lazy proxy, so it is initialised before being copied with the
        // mapper.
        ArchiveDocumentEntity sourceArchiveEntity = HibernateUtil.initializeProxy(currentEntity.getArchive());

        ArchiveDocumentEntity archiveDocumentEntity = mapper.map(sourceArchiveEntity, ArchiveDocumentEntity.class);

        // always mark this archive copy as not synced
        archiveDocumentEntity.setSynced(false);

        // A pending bwmeta edit becomes the data of a fresh bwmeta row for the copy, leaving the
        // previous snapshot's bwmeta untouched.
        if (archiveDocumentEntity.getBwmeta().isModified()) {
            BwmetaEntity bwmetaEntity = new BwmetaEntity();
            bwmetaEntity.setData(archiveDocumentEntity.getBwmeta().getModifiedData());
            archiveDocumentEntity.setBwmeta(bwmetaEntity);
        }

        UserEntity currentUser = getCurrentUserEntity();

        // Clearing the id makes the mapped copy save as a new snapshot row instead of overwriting
        // the source archive.
        archiveDocumentEntity.setId(null);
        archiveDocumentEntity.setModifyBy(currentUser);
        archiveDocumentEntity.setModifyDate(new Date());
        archiveDocumentEntity.setDocumentState(documentState);
        archiveDocumentEntity.setRemoved(isRemoved);

        switch (documentState) {
        // INITIAL and PUBLISHED snapshots become the single synced copy for their identifier.
        // INITIAL also stamps the base source first and then shares the PUBLISHED handling.
        case INITIAL:
            archiveDocumentEntity.getBase().setSource(DocumentSource.INFONA);
            // falls through
        case PUBLISHED:
            // find a document which is now marked as synced and reset the flag
            ArchiveDocumentEntity syncedEntity = archiveDocumentRepository.findSyncedEntity(currentEntity.getArchive().getBase()
                    .getIdentifier());
            // The previously synced snapshot is cleared and flushed before the new one is marked,
            // so at most one snapshot per identifier is synced after these states.
            if (syncedEntity != null) {
                syncedEntity.setSynced(false);
                archiveDocumentRepository.saveAndFlush(syncedEntity);
            }
            // and mark this as synced
            archiveDocumentEntity.setSynced(true);
            break;
        // Every other state leaves the copy unsynced, as set above.
        default:
            break;
        }

        BaseDocumentEntity base = archiveDocumentEntity.getBase();
        // The base document is pointed at the newest snapshot before it is saved.
        base.setCurrent(archiveDocumentEntity);

        return archiveDocumentRepository.saveAndFlush(archiveDocumentEntity);
    }

    /**
     * The flag selects between failing fast and returning null for callers that can tolerate a
     * missing hierarchy entry.
     */
    private DocumentReferenceBean getTopLevelFromHierarchy(String parentId, boolean throwExceptionWhenNotFound) {
        DocumentReferenceBean result = hierarchyService.getTopLevelElement(parentId);

        if (throwExceptionWhenNotFound && result == null) {
            throw new InvalidDocumentStructureException(parentId);
        }
        return result;
    }

    private DocumentReferenceBean getElementFromHierarchy(String parentId, DocumentType type, boolean throwExceptionWhenNotFound) {
        DocumentReferenceBean result = hierarchyService.getHierarchyElement(parentId, type);

        if (throwExceptionWhenNotFound && result == null) {
            throw new InvalidDocumentStructureException(parentId);
        }
        return result;
    }

    private UserEntity getCurrentUserEntity() {
        // Builds an id-only reference to the signed-in user, which the mapper turns into a
        // UserEntity for the modifyBy field.
        BeanEntityReference<UserEntity> reference = new BeanEntityReference<UserEntity>(userService.getCurrentUser().getId(),
                UserEntity.class);
        return mapper.map(reference, UserEntity.class);
    }

    private CurrentDocumentEntity getExistingEntity(BaseDocumentDataBean dataBean) {
        CurrentDocumentEntity existingEntity = documentRepository.getOne(dataBean.getId());
        // Versions are compared by value, with nulls equal; a bean built from an older version
        // raises JupiterOptimisticLockException before any change is made.
        if (!Objects.equal(existingEntity.getVersion(), dataBean.getVersion())) {
            throw new JupiterOptimisticLockException(existingEntity.getClass(), dataBean.getIdentifier());
        }
        return existingEntity;
    }

    private CurrentDocumentEntity getEntity(CurrentDocumentBean document) {
        // A bean without an id is treated as new, so an existing current document with the same
        // identifier is a conflict.
        if(document.getId() == null){
            CurrentDocumentEntity existingEntity = documentRepository.findByIdentifier(document.getIdentifier());
            if(existingEntity != null){
                throw new DocumentAlreadyExistsException(document.getIdentifier());
            }
        }
        CurrentDocumentEntity entity = mapper.map(document, CurrentDocumentEntity.class);
        ArchiveDocumentEntity existingArchive = null;
        if (document.getId() != null) {
            CurrentDocumentEntity existingEntity = getExistingEntity(document);
            // Attachments are replaced inside the existing entity's collection instead of
            // replacing the collection object.
            existingEntity.getAttachments().clear();
            existingEntity.getAttachments().addAll(entity.getAttachments());
            existingArchive = existingEntity.getArchive();
            // The bean's values go only into the modified fields, keeping the old parent available
            // for shouldModifyTopParentId.
            copyArchiveData(existingArchive, entity.getArchive());
            entity = existingEntity;
        } else if (document.getArchiveId() != null) {
            existingArchive = archiveDocumentRepository.getOne(document.getArchiveId());
            copyArchiveData(existingArchive, entity.getArchive());
            entity.setArchive(existingArchive);
        }
        return entity;
    }

    private void copyArchiveData(ArchiveDocumentEntity existingArchive, ArchiveDocumentEntity archive) {
        // Each incoming value is staged as a pending modification; createArchive and
        // updateTopParent read these fields later.
        existingArchive.setModifiedName(archive.getName());
        existingArchive.setModifiedParentId(archive.getParentId());
        existingArchive.getBwmeta().setModifiedData(archive.getBwmeta().getData());
        existingArchive.setModifiedTopParentId(archive.getTopParentId());
    }

    @Override
    public CurrentDocumentBean findDocumentById(Long id) {
        // getOne returns a repository reference that is loaded when the mapper reads it.
        return mapper.map(documentRepository.getOne(id), CurrentDocumentBean.class);
    }

    @Override
    public void deleteDocumentById(CurrentDocumentBean document) {
        documentRepository.deleteById(document.getId());
    }

    @Override
    public CurrentDocumentBean publicationProcessEnded(final PublicationProcessBean publicationProcess, CurrentDocumentBean document) {
        // The process must already be persisted because the new snapshot is linked to the stored
        // process entity.
        if (publicationProcess.getId() == null) {
            throw new IllegalArgumentException("Publication process has to be created prior to publishing document");
        }
        PublicationProcessEntity process = publishEventRepository.getOne(publicationProcess.getId());

        CurrentDocumentEntity entity = getEntity(document);
        ArchiveDocumentEntity archive = createArchive(entity, DocumentState.PUBLISHED, document.isRemoved());
        archive.setPublishEvent(process);
        // Both sides of the process-to-snapshot link are set.
        process.getArchiveDocuments().add(archive);
        // For a document with no current row, only the published snapshot is written.
        if(entity.getId() != null){
            entity.getArchive().setCurrent(null);
            entity.setArchive(archive);
            entity = documentRepository.saveAndFlush(entity);
        }

        // Reindexing runs only after commit, so the indexer reads the committed data.
        eventPublisher.executeAsyncAfterCommit(new Runnable() {

            @Override
            public void run() {
                indexer.reindexDocument(document.getIdentifier());
            }
        });

        return mapper.map(entity, CurrentDocumentBean.class);
    }

    @Override
    public CurrentDocumentBean publicationProcessStarted(CurrentDocumentBean document) {
        CurrentDocumentEntity entity = getEntity(document);
        // Unlike the other paths, this one always saves the current entity, even for a document
        // never saved before.
        ArchiveDocumentEntity archive = createArchive(entity, DocumentState.PUBLISHING, document.isRemoved());

        entity.getArchive().setCurrent(null);
        entity.setArchive(archive);
        entity = documentRepository.saveAndFlush(entity);
        return mapper.map(entity, CurrentDocumentBean.class);
    }

    @Override
    public <T extends BaseDocumentDataBean> BaseDocumentEntity createBaseDocumentEntity(CurrentDocumentBean bean) {
        // Persists the bean's base fields and returns the saved entity, not a bean.
        BaseDocumentEntity entity = mapper.map(bean, BaseDocumentEntity.class);
        return baseDocumentRepository.saveAndFlush(entity);
    }
    
    @Override
    public boolean baseDocumentExists(String identifier){
        // Existence is decided by the base document table, which holds documents that have no
        // current row.
        BaseDocumentEntity entity = baseDocumentRepository.findByIdentifier(identifier);
        return entity != null;
    }


}

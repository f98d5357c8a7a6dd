/*
 * Stores documents as a current row that points to its newest archive row; each save, confirmation
 * and publication step adds a new archive copy instead of editing the old one. Writing paths first
 * call getEntity, which either loads the persisted entity with a version check or builds a new
 * one. createArchive then copies the current archive, after which the caller swaps the archive
 * link and saves. On a plain save the top parent (the journal above the document) is recomputed
 * and, when a document changes journal, pushed down to its children. Change messages and fulltext
 * events go out only after the transaction commits.
 */
package pl.edu.sybeto.jupiter.services.storage;

import com.google.common.base.Objects;

import java.util.Date;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ModificationType;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DocumentAlreadyExistsException;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.InvalidDocumentStructureException;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.JupiterOptimisticLockException;
import pl.edu.sybeto.jupiter.services.api.model.query.BasicDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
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
import pl.edu.sybeto.jupiter.services.fulltext.InitializeFulltextDocumentEvent;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.jupiter.services.util.CurrentDocumentQueryToPageRequestFunction;
import pl.edu.sybeto.jupiter.services.util.HibernateUtil;

/**
 * Each public method runs in one transaction, so archive inserts, current-row updates and child
 * top-parent changes commit or roll back together.
 */
@Transactional
@Service
public class InternalDocumentStorageServiceImpl implements InternalDocumentStorageService {

    @Autowired
    private Mapper mapper;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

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
    private JupiterUserService userService;

    @Autowired
    private StorageMessaging storageMessaging;

    @Override
    public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
        // Paging and sorting come from the query, and the same query builds the filter
        // specification; each matching entity is mapped to a reference bean.
        Pageable pageRequest = CurrentDocumentQueryToPageRequestFunction.INSTANCE.apply(query);
        CurrentDocumentSpecification<?> specification = new CurrentDocumentSpecification<>(query);
        Page<CurrentDocumentEntity> resultPage = documentRepository.findAll(specification, pageRequest);
        return resultPage.map(entity -> mapper.map(entity, DocumentReferenceBean.class));
    }

    /**
     * Unpaged variant used when every match is needed, as when top parents are rewritten on
     * children.
     */
    private List<CurrentDocumentEntity> findDocumentList(DocumentQuery<?> query) {
        CurrentDocumentSpecification<?> specification = new CurrentDocumentSpecification<>(query);
        List<CurrentDocumentEntity> results = documentRepository.findAll(specification);
        return results;
    }

    @Override
    public <B extends BaseDocumentDataBean> B findDocumentById(String documentId, Class<B> resultClass) {
        // Looks up by business identifier, not by database id; returns null when no current row
        // has that identifier.
        CurrentDocumentEntity entity = documentRepository.findByIdentifier(documentId);
        if (entity == null) {
            return null;
        }
        B bean = mapper.map(entity, resultClass);

        return bean;
    }

    @Override
    public CurrentDocumentBean save(CurrentDocumentBean document, boolean onlyArchive) {
        return save(document, onlyArchive, ModificationType.MODIFICATION);
    }

    protected CurrentDocumentBean save(CurrentDocumentBean document, boolean onlyArchive, ModificationType modificationType) {
        // send message on transaction commit
        storageMessaging.sendChangedMessageAfterCommit(document);

        CurrentDocumentEntity entity = getEntity(document);
        // The archive is copied from the previous one before the link is swapped. updateTopParent
        // must run while entity still points to that previous archive, since it reads the old
        // parent and top parent from it.
        ArchiveDocumentEntity archive = createArchive(entity, modificationType, document.isRemoved());
        updateTopParent(entity, archive);

        // Unlinks the previous archive from the current row so only the new archive is marked
        // current.
        entity.getArchive().setCurrent(null);
        entity.setArchive(archive);

        // a new document saved as archive only is not stored in the current table
        if (!onlyArchive || entity.getId() != null) {
            // An already persisted entity is always saved even with onlyArchive set; e.g.
            // onlyArchive=true with id 7 still writes the current row.
            archive.setCurrent(entity);
            entity = documentRepository.saveAndFlush(entity);
        }
        // Cleared after saving so later hierarchy lookups see the new parent; for an archive-only
        // new document the entity is unsaved but still carries the new archive.
        hierarchyService.clearHierarchyCache(entity.getArchive().getBase().getIdentifier());
        return mapper.map(entity, CurrentDocumentBean.class);
    }

    /**
     * Sets the new archive's topParentId: a new document or one whose parent changed gets it
     * recomputed, and any other document inherits it from the previous archive.
     */
    private void updateTopParent(CurrentDocumentEntity currentEntity, ArchiveDocumentEntity archive) {
        if (shouldModifyTopParentId(currentEntity, archive)) {
            // if document type is journal, refer to itself
            if (currentEntity.getArchive().getBase().getType() != DocumentType.JOURNAL_JOURNAL) {
                // Searches the hierarchy returned for the parent id and throws
                // InvalidDocumentStructureException if it holds no journal, so a non-journal
                // document must sit under a journal.
                DocumentReferenceBean newHierarchyJournal = getFromHierarchy(currentEntity, DocumentType.JOURNAL_JOURNAL, true);
                archive.setTopParentId(newHierarchyJournal.getIdentifier());
                // Runs before save clears this document's hierarchy cache, so the old journal can
                // still be read from the old hierarchy.
                modifyTopParentOnChildren(archive, newHierarchyJournal);
            } else {
                archive.setTopParentId(archive.getBase().getIdentifier());
            }
        } else {
            archive.setTopParentId(currentEntity.getArchive().getTopParentId());
        }
    }

    /**
     * Moves descendants to the new journal when this document changes journal: every current
     * document whose top parent is the old journal, whose type comes after this document's type,
     * and whose ancestor of this document's type is this document, gets the new journal as top
     * parent.
     */
    private void modifyTopParentOnChildren(ArchiveDocumentEntity archive, DocumentReferenceBean newHierarchyJournal) {
        DocumentReferenceBean oldHierarchyJournal = getFromHierarchy(archive.getBase().getIdentifier(), DocumentType.JOURNAL_JOURNAL, false);
        // Skips when no old journal is found, when old and new journal match, or when the
        // document's type is at or after JOURNAL_ARTICLE in enum order.
        if (oldHierarchyJournal != null
                && !StringUtils.equals(newHierarchyJournal.getIdentifier(), oldHierarchyJournal.getIdentifier())
                && archive.getBase().getType().compareTo(DocumentType.JOURNAL_ARTICLE) < 0) {
            BasicDocumentQuery query = new BasicDocumentQuery();
            query.setTopParentId(oldHierarchyJournal.getIdentifier());
            // Candidates are all documents under the old journal; the loop below narrows them to
            // descendants of this document.
            List<CurrentDocumentEntity> currentDocuments = findDocumentList(query);
            DocumentType savedDocumentType = archive.getBase().getType();
            for (CurrentDocumentEntity currentDocument : currentDocuments) {
                // only children are interested
                if (currentDocument.getArchive().getBase().getType().compareTo(savedDocumentType) > 0) {
                    // Finds the candidate's ancestor of the saved document's type, returning null
                    // instead of throwing when there is none.
                    DocumentReferenceBean sameLevelParent = getFromHierarchy(currentDocument, savedDocumentType, false);
                    // if parent is same as processing document, change top parent
                    if (sameLevelParent != null && sameLevelParent.getIdentifier().equals(archive.getBase().getIdentifier())) {
                        // No explicit save is called: the candidate was loaded in this
                        // transaction, so JPA writes the change on flush. Its cache entry is
                        // cleared so its hierarchy is read again.
                        currentDocument.getArchive().setTopParentId(newHierarchyJournal.getIdentifier());
                        hierarchyService.clearHierarchyCache(currentDocument.getArchive().getBase().getIdentifier());
                    }
                }
            }
        }
    }

    /**
     * True for a new document, or when the edited parent (modifiedParentId) differs from the
     * stored parentId and the type comes after JOURNAL_JOURNAL in enum order. An edited journal
     * therefore keeps its previous top parent. StringUtils.equals treats two nulls as equal, so
     * two null parents count as unchanged.
     */
    private boolean shouldModifyTopParentId(CurrentDocumentEntity currentDocument, ArchiveDocumentEntity archive) {
        ArchiveDocumentEntity existingArchive = currentDocument.getArchive();
        String newParent = existingArchive.getModifiedParentId();
        String oldParent = existingArchive.getParentId();
        return currentDocument.getId() == null || (!StringUtils.equals(oldParent, newParent)
                && archive.getBase().getType().compareTo(DocumentType.JOURNAL_JOURNAL) > 0);
    }

    @Override
    public CurrentDocumentBean save(CurrentDocumentBean document) {
        // Full save: onlyArchive is false, so the current row is always written.
        return save(document, false);
    }

    @Override
    public CurrentDocumentBean confirm(CurrentDocumentBean document) {
        CurrentDocumentBean currentDocument = document;
        // we need entity to get current archive modification type
        CurrentDocumentEntity entity = getEntity(currentDocument);

        // Confirming twice in a row adds no archive, because a CONFIRMATION archive is made only
        // when the current one is of another type. Only the archive is saved here; unlike save, no
        // change message is queued and top parents are untouched.
        if (!Objects.equal(ModificationType.CONFIRMATION, entity.getArchive().getModificationType())) {
            ArchiveDocumentEntity archive = createArchive(entity, ModificationType.CONFIRMATION, document.isRemoved());

            entity.getArchive().setCurrent(null);
            entity.setArchive(archive);
            archiveDocumentRepository.saveAndFlush(archive);
        }

        return mapper.map(entity, CurrentDocumentBean.class);
    }

    private ArchiveDocumentEntity createArchive(CurrentDocumentEntity currentEntity, ModificationType modificationType,
                                                boolean isRemoved) {
        // The archive may be a lazy proxy; it is initialized so the mapper copies real field
        // values rather than proxy state.
        ArchiveDocumentEntity sourceArchiveEntity = HibernateUtil.initializeProxy(currentEntity.getArchive());
        // The copy becomes the new version; unless bwmeta was modified, it shares the previous
        // bwmeta entity.
        ArchiveDocumentEntity archiveDocumentEntity = mapper.map(sourceArchiveEntity, ArchiveDocumentEntity.class);

        // if modifications were made, we need to duplicate bwmeta entity
        if (archiveDocumentEntity.getBwmeta().isModified()) {
            // A fresh bwmeta row takes the edited data, so the earlier archive keeps its own
            // bwmeta content.
            BwmetaEntity bwmetaEntity = new BwmetaEntity();
            bwmetaEntity.setData(archiveDocumentEntity.getBwmeta().getModifiedData());
            archiveDocumentEntity.setBwmeta(bwmetaEntity);
        }

        UserEntity currentUser = getCurrentUserEntity();

        // Clearing the id makes save insert a new archive row rather than overwrite the copied
        // one.
        archiveDocumentEntity.setId(null);
        archiveDocumentEntity.setModifyBy(currentUser);
        archiveDocumentEntity.setModifyDate(new Date());
        archiveDocumentEntity.setModificationType(modificationType);
        archiveDocumentEntity.setRemoved(isRemoved);

        BaseDocumentEntity base = archiveDocumentEntity.getBase();
        // Keeps base.current in step with the archive the current row will point to.
        base.setCurrent(archiveDocumentEntity);

        // now save edited document
        return archiveDocumentRepository.save(archiveDocumentEntity);
    }

    /**
     * Searches the hierarchy of the document's parent, not of the document itself, using the
     * parent id of whichever archive the entity holds at call time.
     */
    private DocumentReferenceBean getFromHierarchy(CurrentDocumentEntity entity, DocumentType documentType,
                                                   boolean throwExceptionWhenNotFound) {
        return getFromHierarchy(entity.getArchive().getParentId(), documentType, throwExceptionWhenNotFound);
    }

    private DocumentReferenceBean getFromHierarchy(String identifier, DocumentType documentType,
                                                   boolean throwExceptionWhenNotFound) {
        // Returns the first hierarchy entry of the given type; with none found it throws
        // InvalidDocumentStructureException or returns null, as the flag chooses.
        List<DocumentReferenceBean> hierarchy = hierarchyService.getDocumentHierarchy(identifier);
        for (DocumentReferenceBean hierarchyBean : hierarchy) {
            if (hierarchyBean.getType() == documentType) {
                return hierarchyBean;
            }
        }
        if (throwExceptionWhenNotFound) {
            throw new InvalidDocumentStructureException(identifier, documentType);
        }
        return null;
    }

    private UserEntity getCurrentUserEntity() {
        // Builds a reference from the logged-in user's id and lets the mapper resolve it to the
        // UserEntity stored as modifyBy.
        BeanEntityReference<UserEntity> reference = new BeanEntityReference<>(userService.getCurrentUser().getId(),
                UserEntity.class);
        UserEntity userEntity = mapper.map(reference, UserEntity.class);
        return userEntity;
    }

    private CurrentDocumentEntity getExistingEntity(BaseDocumentDataBean dataBean) {
        // The version comparison is null-safe: bean version 3 against stored version 4 throws
        // JupiterOptimisticLockException, while two null versions pass.
        CurrentDocumentEntity existingEntity = documentRepository.getOne(dataBean.getId());
        if (!Objects.equal(existingEntity.getVersion(), dataBean.getVersion())) {
            throw new JupiterOptimisticLockException(existingEntity.getClass(), dataBean.getIdentifier());
        }
        return existingEntity;
    }

    /**
     * Returns the entity to save: for a known id, the persisted entity with the submitted data
     * copied in; otherwise a freshly mapped entity, attached to an existing archive when archiveId
     * is set.
     */
    private CurrentDocumentEntity getEntity(CurrentDocumentBean document) {
        // a new document must not reuse an existing identifier
        if (document.getId() == null) {
            // A duplicate identifier fails before anything is mapped or stored.
            CurrentDocumentEntity existingEntity = documentRepository.findByIdentifier(document.getIdentifier());
            if (existingEntity != null) {
                throw new DocumentAlreadyExistsException(document.getIdentifier());
            }
        }

        CurrentDocumentEntity entity = mapper.map(document, CurrentDocumentEntity.class);

        ArchiveDocumentEntity existingArchive = null;
        if (document.getId() != null) {
            CurrentDocumentEntity existingEntity = getExistingEntity(document);
            // The attachment collection is cleared and refilled in place, so the persisted entity
            // keeps its own collection object.
            existingEntity.getAttachments().clear();
            existingEntity.getAttachments().addAll(entity.getAttachments());
            existingArchive = existingEntity.getArchive();

            // Submitted archive fields go into the stored archive's modified* fields, and
            // createArchive then copies this archive into the new version.
            copyArchiveData(existingArchive, entity.getArchive());
            entity = existingEntity;
        } else if (document.getArchiveId() != null) {
            // Builds a new current row on top of an archive that already exists, loaded by id.
            existingArchive = archiveDocumentRepository.findOne(document.getArchiveId());
            copyArchiveData(existingArchive, entity.getArchive());
            entity.setArchive(existingArchive);
        }
        return entity;
    }

    /**
     * Writes only the modified* fields; the stored archive's name, parentId, bwmeta data and
     * topParentId keep their committed values.
     */
    private void copyArchiveData(ArchiveDocumentEntity existingArchive, ArchiveDocumentEntity archive) {
        existingArchive.setModifiedName(archive.getName());
        existingArchive.setModifiedParentId(archive.getParentId());
        existingArchive.getBwmeta().setModifiedData(archive.getBwmeta().getData());
        existingArchive.setModifiedTopParentId(archive.getTopParentId());
    }

    @Override
    public CurrentDocumentBean findDocumentById(Long id) {
        // Looks up by database id, unlike the identifier-based lookup; returns null when absent.
        CurrentDocumentEntity entity = documentRepository.findOne(id);
        return entity == null ? null : mapper.map(entity, CurrentDocumentBean.class);
    }

    @Override
    public void deleteDocumentById(CurrentDocumentBean document) {
        // Set before the message is queued so the after-commit message reports the document as
        // removed.
        document.setRemoved(true);

        // send message on transaction commit
        storageMessaging.sendChangedMessageAfterCommit(document);

        // Deletes by database id; the queued message is sent only if this delete commits.
        documentRepository.delete(document.getId());

    }

    @Override
    public CurrentDocumentBean publicationProcessEnded(PublicationProcessBean publicationProcess, CurrentDocumentBean document) {
        // Without a persisted process id there is no process row to link the archive to.
        if (publicationProcess.getId() == null) {
            throw new IllegalArgumentException("Publication process has to be created prior to publishing document");
        }

        PublicationProcessEntity process = publishEventRepository.getOne(publicationProcess.getId());
        CurrentDocumentEntity entity = getEntity(document);

        // The new archive and the process are linked on both sides.
        ArchiveDocumentEntity archive = createArchive(entity, ModificationType.PUBLICATION_END, document.isRemoved());
        archive.setPublishEvent(process);
        process.getArchiveDocuments().add(archive);

        // As with an archive-only save, a new document keeps just the PUBLICATION_END archive and
        // no current row is written.
        if (entity.getId() != null) {
            entity.getArchive().setCurrent(null);
            entity.setArchive(archive);
            entity = documentRepository.saveAndFlush(entity);
        }

        // The fulltext event fires only after a successful commit and carries the document's
        // identifier; its source is the synchronization adapter object.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                eventPublisher.publishEvent(new InitializeFulltextDocumentEvent(this, document.getIdentifier()));
            }
        });

        return mapper.map(entity, CurrentDocumentBean.class);
    }

    @Override
    public CurrentDocumentBean publicationProcessStarted(CurrentDocumentBean document) {
        CurrentDocumentEntity entity = getEntity(document);
        // Unlike publicationProcessEnded, the current row is always saved, so a new document gets
        // a current row here.
        ArchiveDocumentEntity archive = createArchive(entity, ModificationType.PUBLICATION_START, document.isRemoved());

        entity.getArchive().setCurrent(null);
        entity.setArchive(archive);
        entity = documentRepository.saveAndFlush(entity);

        return mapper.map(entity, CurrentDocumentBean.class);
    }

    @Override
    public <T extends BaseDocumentDataBean> BaseDocumentEntity createBaseDocumentEntity(CurrentDocumentBean bean) {
        // Maps the bean straight to a base entity and saves and flushes it at once; no archive or
        // current row is created here.
        BaseDocumentEntity entity = mapper.map(bean, BaseDocumentEntity.class);
        entity = baseDocumentRepository.saveAndFlush(entity);
        return entity;
    }

    @Override
    public CurrentDocumentBean updateState(CurrentDocumentBean document) {
        // Only the state changes. The version check still applies, but no archive is created and
        // no change message is queued.
        CurrentDocumentEntity entity = getExistingEntity(document);
        entity.setState(document.getState());
        entity = documentRepository.saveAndFlush(entity);
        return mapper.map(entity, CurrentDocumentBean.class);
    }

}

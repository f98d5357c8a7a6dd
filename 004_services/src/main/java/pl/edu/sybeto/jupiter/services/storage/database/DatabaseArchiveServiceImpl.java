package pl.edu.sybeto.jupiter.services.storage.database;

import com.google.common.collect.Sets;

import javax.transaction.Transactional;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.ArchiveDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.aspects.Authorized;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.ArchiveDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.CurrentDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.PublisherRepository;
import pl.edu.sybeto.jupiter.services.storage.DocumentStorageService;
import pl.edu.sybeto.jupiter.services.storage.database.specifications.ArchiveDocumentSpecification;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

/**
 * Document archive service implementation for database publications
 */
@Service
@Transactional
public class DatabaseArchiveServiceImpl implements DatabaseDocumentArchiveService {

    /** Mapper bean */
    @Autowired
    private Mapper mapper;

    /** User service */
    @Autowired
    private JupiterUserService userService;

    /** Archive document repository */
    @Autowired
    private ArchiveDocumentRepository archiveRepository;

    /** Current document repository */
    @Autowired
    private CurrentDocumentRepository documentRepository;

    /** Storage service */
    @Autowired
    private DocumentStorageService storageService;

    /** Publisher repository */
    @Autowired
    private PublisherRepository publisherRepository;

    /** {@inheritDoc} */
    @Override
    public <T extends BaseDocumentDataBean> Page<T> findDocuments(ArchiveDocumentQuery query, Class<T> clazz) {
        UserBean userBean = userService.getCurrentUser();
        switch (userBean.getRole()) {
            case ROLE_SUPER_ADMIN:

                // Access to all documents so no changes to query

                break;
            case ROLE_DATABASE_EDITOR:
            case ROLE_DATABASE_REDACTOR:

                // Access only to given documents from specified dataset

                if (query.getTopParentIds() != null) {
                    // Editors and redactors keep only requested ids that are also assigned to
                    // them, so a requested id outside their set is dropped.
                    query.setTopParentIds(Sets.intersection(userBean.getDocuments(), query.getTopParentIds()));
                } else {
                    // A null filter means nothing was requested, so the user's assigned documents
                    // become the filter.
                    query.setTopParentIds(userBean.getDocuments());
                }
                // falls through to limit query to dataset
            case ROLE_DATABASE_ADMIN:

                // Access to specified dataset so limit query to dataset

                DatabaseGroupReference database = (DatabaseGroupReference) userBean.getGroup();
                // Editors and redactors also reach this line through the fall-through, so they are
                // limited to their documents and to the group's dataset. The cast assumes these
                // roles always belong to a database group.
                query.setDataset(database.getDataset());
                break;
            case ROLE_PUBLISHER_EDITOR:
            case ROLE_PUBLISHER_REDACTOR:

                // Access only to given documents, further limited to this publisher's documents

                if (query.getTopParentIds() != null) {
                    query.setTopParentIds(Sets.intersection(userBean.getDocuments(), query.getTopParentIds()));
                } else {
                    query.setTopParentIds(userBean.getDocuments());
                }
                // falls through to limit query to publisher's documents
            case ROLE_PUBLISHER_ADMIN:

                // Access to all publisher's documents so limit topParentIds in query to this publisher's documents

                PublisherEntity publisher = publisherRepository.getOne(userBean.getGroup().getId());
                // For publisher editors and redactors the filter is already non-null here, so it
                // is narrowed again. Publisher admins may arrive with null and get all publisher
                // documents.
                if (query.getTopParentIds() != null) {
                    query.setTopParentIds(Sets.intersection(publisher.getDocuments(), query.getTopParentIds()));
                } else {
                    query.setTopParentIds(publisher.getDocuments());
                }
                break;
            default:
                // Any role not listed is rejected instead of running an unfiltered query.
                throw new NotImplementedException("Unknown user role querying archive:" + userBean.getRole());
        }
        // The specification must be built after the role rules have changed the query, or those
        // limits would be lost.
        ArchiveDocumentSpecification specification = new ArchiveDocumentSpecification(query);
        Pageable pageRequest = QueryToPageRequestFunction.INSTANCE.apply(query);
        Page<ArchiveDocumentEntity> archives = archiveRepository.findAll(specification, pageRequest);
        return archives.map(archive -> mapper.map(archive, clazz));
    }

    /** {@inheritDoc} */
    @Override
    public ArchiveDocumentBean findArchiveById(Long id) {
        ArchiveDocumentEntity entity = archiveRepository.getOne(id);
        return mapper.map(entity, ArchiveDocumentBean.class);
    }

    /**
     * Restore document from given archive document
     * 
     * @param documentId
     *            document identifier
     * @param archiveDocumentId
     *            archive document id
     * @return restored current document
     */
    @Authorized
    public CurrentDocumentBean restoreFromArchive(String documentId, Long archiveDocumentId) {
        ArchiveDocumentEntity archiveEntity = archiveRepository.getOne(archiveDocumentId);

        // Check if archive belongs to the given document
        if (!StringUtils.equals(archiveEntity.getBase().getIdentifier(), documentId)) {
            throw new AccessDeniedException("Archive with id: " + archiveDocumentId + " doesn't belong to document: " + documentId);
        }

        // If archive points to a current document - means that this document was not modified
        // after creation of this archive document so just return current document
        if (archiveEntity.getCurrent() != null) {
            // A link to a current document means nothing changed since this archive, so no save is
            // needed.
            return mapper.map(archiveEntity.getCurrent(), CurrentDocumentBean.class);
        }

        // otherwise convert archived document into current, update last archive to point
        // to this entity and save it as new current
        ArchiveDocumentBean oldDataBean = mapper.map(archiveEntity, ArchiveDocumentBean.class);

        CurrentDocumentBean currentDocument;
        CurrentDocumentEntity currentDocumentEntity = archiveEntity.getBase().getCurrent().getCurrent();
        if (currentDocumentEntity != null) {
            currentDocumentEntity.setArchive(archiveEntity);
            // Flushed before the document is read back through the storage service, so that read
            // sees the new archive link.
            documentRepository.saveAndFlush(currentDocumentEntity);
            currentDocument = storageService.findDocumentById(documentId, CurrentDocumentBean.class);
        } else {
            currentDocument = storageService.findDocumentById(documentId, CurrentDocumentBean.class);
            // Only yElement is taken from the archive; other fields keep their current values.
            currentDocument.setyElement(oldDataBean.getyElement());
        }
        // Both branches save through the storage service without validation.
        return storageService.saveWithoutValidation(currentDocument);
    }

}

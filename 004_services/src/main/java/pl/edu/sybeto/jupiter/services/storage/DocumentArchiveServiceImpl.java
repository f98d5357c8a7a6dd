/*
 * Serves archive document searches and restores a current document from one of its archived
 * versions. findDocuments first narrows the caller's query in place according to the current
 * user's role, limiting top parent ids and dataset. It then runs the query through
 * ArchiveDocumentSpecification, with paging taken from the same query, and maps each entity to the
 * requested bean class. restoreFromArchive checks that the archive belongs to the named document,
 * copies its yElement onto the current document bean and saves it through the storage service.
 */
package pl.edu.sybeto.jupiter.services.storage;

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
import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.ArchiveDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.PublisherRepository;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

@Service
@Transactional
public class DocumentArchiveServiceImpl implements InternalDocumentArchiveService {

    @Autowired
    private Mapper mapper;

    @Autowired
    private JupiterUserService userService;

    @Autowired
    private ArchiveDocumentRepository archiveRepository;

    @Autowired
    private InsecureDocumentStorageService storageService;

    @Autowired
    private PublisherRepository publisherRepository;

    @Override
    public <T extends BaseDocumentDataBean> Page<T> findDocuments(ArchiveDocumentQuery query, Class<T> clazz) {
        // The query is mutated in place, so after the call the caller's object holds the narrowed
        // top parent ids and dataset.
        UserBean userBean = userService.getCurrentUser();
        switch (userBean.getRole()) {
        case ROLE_SUPER_ADMIN:
            break;
        // These two cases have no break. After intersecting top parent ids with the user's
        // documents, they fall into the admin case and also get their group's dataset. Example:
        // user documents {a,b} and query {b,c} give {b}; a null query set gives {a,b}.
        case ROLE_DATABASE_EDITOR:
        case ROLE_DATABASE_REDACTOR:
            if (query.getTopParentIds() != null) {
                query.setTopParentIds(Sets.intersection(userBean.getDocuments(), query.getTopParentIds()));
            } else {
                query.setTopParentIds(userBean.getDocuments());
            }
        case ROLE_DATABASE_ADMIN:
            // The group is cast to DatabaseGroupReference; a group of another type would throw
            // ClassCastException.
            DatabaseGroupReference database = (DatabaseGroupReference) userBean.getGroup();
            query.setDataset(database.getDataset());
            break;
        // These cases also fall through, so ids are narrowed twice: first by the user's documents,
        // then by the publisher's. Example: user {a,b}, publisher {b,c} and a null query set give
        // {a,b}, then {b}.
        case ROLE_PUBLISHER_EDITOR:
        case ROLE_PUBLISHER_REDACTOR:
            if (query.getTopParentIds() != null) {
                query.setTopParentIds(Sets.intersection(userBean.getDocuments(), query.getTopParentIds()));
            } else {
                query.setTopParentIds(userBean.getDocuments());
            }
        case ROLE_PUBLISHER_ADMIN:
            PublisherEntity publisher = publisherRepository.findOne(userBean.getGroup()
                .getId());

            if (query.getTopParentIds() != null) {
                query.setTopParentIds(Sets.intersection(publisher.getDocuments(), query.getTopParentIds()));
            } else {
                query.setTopParentIds(publisher.getDocuments());
            }
            break;
        default:
            // Only the super admin runs the query unchanged; any role not listed here ends the
            // call with this exception.
            throw new NotImplementedException("Unknown user role querying archive:" + userBean.getRole());
        }

        ArchiveDocumentSpecification specification = new ArchiveDocumentSpecification(query);
        // Page number, size and sort come from the query object itself.
        Pageable pageRequest = QueryToPageRequestFunction.INSTANCE.apply(query);
        Page<ArchiveDocumentEntity> archives = archiveRepository.findAll(specification, pageRequest);

        // Page.map keeps the paging metadata and converts each archive entity to the requested
        // bean class with the Dozer mapper.
        return archives.map(archive -> mapper.map(archive, clazz));
    }

    @Override
    public ArchiveDocumentBean findArchiveById(Long id) {
        ArchiveDocumentEntity entity = archiveRepository.findOne(id);

        return mapper.map(entity, ArchiveDocumentBean.class);
    }

    @Authorized
    public CurrentDocumentBean restoreFromArchive(String documentId, Long archiveDocumentId) {
        // getOne returns a lazy reference; the row is loaded on the first access, getBase below.
        ArchiveDocumentEntity archiveEntity = archiveRepository.getOne(archiveDocumentId);

        // StringUtils.equals tolerates nulls: one null side gives a mismatch and is denied, while
        // two nulls count as equal.
        if (!StringUtils.equals(archiveEntity.getBase()
            .getIdentifier(), documentId)) {
            throw new AccessDeniedException("Archive with id: " + archiveDocumentId + " doesn't belong do document: " + documentId);
        }

        // Only the yElement is taken from the archived version; every other field of the current
        // document bean keeps its present value when saved.
        CurrentDocumentBean bean = storageService.findDocumentById(documentId, CurrentDocumentBean.class);
        ArchiveDocumentBean oldDataBean = mapper.map(archiveEntity, ArchiveDocumentBean.class);
        bean.setyElement(oldDataBean.getyElement());

        return storageService.save(bean);
    }
}

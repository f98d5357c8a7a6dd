/*
 * Reads and saves user groups, which are databases and publishers kept in one repository of
 * AbstractGroupEntity, and turns entities into beans with the Dozer mapper. Single lookups load
 * the abstract entity, unwrap any Hibernate proxy, and return a bean only when the concrete
 * subtype matches the one asked for, otherwise null. Paged listings build a
 * UserGroupQuerySpecification and a page request from the same query, with the group type set on
 * the query first. Saving a database allows one database per dataset, and a new database gets a
 * copy of the chosen hierarchy definition and a reindex of its dataset after commit.
 */
package pl.edu.sybeto.jupiter.services.userGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.dozer.Mapper;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.integration.api.DatasetService;
import pl.edu.sybeto.jupiter.services.api.model.datasets.DatasetBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.groups.AbstractGroupBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.GroupType;
import pl.edu.sybeto.jupiter.services.api.model.groups.PublisherBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBean;
import pl.edu.sybeto.jupiter.services.api.model.query.PublisherDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.UserGroupQuery;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;
import pl.edu.sybeto.jupiter.services.async.TransactionLifecycleManager;
import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.jupiter.services.fulltext.FulltextIndexer;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyManagementService;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

/**
 * Implementation of {@link JupiterUserGroupService}.
 *
 */
@Service
@Transactional
public class JupiterUserGroupServiceImpl implements InternalJupiterUserGroupService {

    @Autowired
    private JupiterUserGroupRepository     repository;
    @Autowired
    private AuthorizingDocumentStorageService    documentStorageService;
    @Autowired
    private InternalHierarchyManagementService   hierarchyManagementService;
    @Autowired
    private DatasetService                 datasetService;
    @Autowired
    private Mapper                         mapper;
    @Autowired
    private FulltextIndexer                indexer;
    @Autowired
    private TransactionLifecycleManager    lifecycleManager;

    /**
     * If the named group is a publisher rather than a database, the result is null because
     * mappedOrNull rejects the subtype.
     */
    public DatabaseBean fetchDatabaseByName(String name) {
        AbstractGroupEntity entity = repository.getByName(name);
        return mappedOrNull(entity, DatabaseBean.class, DatabaseEntity.class);
    }

    @Override
    public DatabaseBean findDatabaseByDataset(String dataset) {
        DatabaseEntity database = repository.findByDataset(dataset);
        if (database == null) {
            return null;
        }
        return mappedOrNull(database, DatabaseBean.class, DatabaseEntity.class);
    }

    @Override
    public DatabaseBean fetchDatabaseById(Long id) {
        Optional<AbstractGroupEntity> entity = repository.findById(id);
        // A missing id becomes null here, and mappedOrNull then returns null instead of throwing.
        return mappedOrNull(entity.orElse(null), DatabaseBean.class, DatabaseEntity.class);
    }

    public PublisherBean fetchPublisherByName(String name) {
        AbstractGroupEntity entity = repository.getByName(name);
        return mappedOrNull(entity, PublisherBean.class, PublisherEntity.class);
    }

    @Override
    public PublisherBean fetchPublisherById(Long id) {
        Optional<AbstractGroupEntity> entity = repository.findById(id);
        return mappedOrNull(entity.orElse(null), PublisherBean.class, PublisherEntity.class);
    }

    @Override
    public Page<DatabaseGroupReference> fetchDatabases(UserGroupQuery query) {
        // This changes the caller's query object, so after the call it still carries
        // GroupType.DATABASE.
        query.setGroupType(GroupType.DATABASE);
        return fetchGroups(query, DatabaseGroupReference.class);
    }

    public Page<UserGroupReference> fetchPublishers(UserGroupQuery query) {
        query.setGroupType(GroupType.PUBLISHER);
        return fetchGroups(query, UserGroupReference.class);
    }

    public Page<UserGroupReference> findGroups(UserGroupQuery query) {
        return fetchGroups(query, UserGroupReference.class);
    }

    private <T extends UserGroupReference> Page<T> fetchGroups(UserGroupQuery query, Class<T> clazz) {
        // The specification supplies the filters, and the same query supplies paging and sorting;
        // each entity in the page is then mapped to the requested reference class.
        UserGroupQuerySpecification specification = new UserGroupQuerySpecification(query);
        Page<AbstractGroupEntity> result = repository.findAll(specification,
                QueryToPageRequestFunction.INSTANCE.apply(query));
        return result.map(entity -> mapper.map(entity, clazz));
    }

    /**
     * Returns null for a null entity or for a subtype mismatch. For example, fetchDatabaseById
     * with the id of a publisher finds a PublisherEntity, which is not assignable to
     * DatabaseEntity, so the result is null.
     */
    private <B extends AbstractGroupBean, E extends AbstractGroupEntity> B mappedOrNull(AbstractGroupEntity entity,
            Class<B> beanClass, Class<E> entityClass) {
        if (entity == null) {
            return null;
        }
        // A lazy proxy's class may be a generated subclass of the abstract type rather than of the
        // concrete subtype, so the subtype check runs on the real instance.
        entity = getUnproxied(entity);
        if (entityClass.isAssignableFrom(entity.getClass())) {
            return mapper.map(entity, beanClass);
        }
        return null;
    }

    private AbstractGroupEntity getUnproxied(AbstractGroupEntity entity) {
        if (entity == null) {
            return null;
        }
        if (entity instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) entity;
            LazyInitializer initializer = proxy.getHibernateLazyInitializer();
            // getImplementation initializes the proxy, loading the entity if it was not yet
            // loaded.
            entity = (AbstractGroupEntity) initializer.getImplementation();
        }
        return entity;
    }

    /**
     * Lists datasets not taken by any other database, so a database being edited still sees its
     * own dataset. Databases 1→"a" and 2→"b" with databaseId 1 give used {"b"}, and datasets a, b,
     * c give a and c.
     */
    public List<DatasetBean> findAvalibleDatasets(Long databaseId) {
        UserGroupQuery query = new UserGroupQuery();
        query.setGroupType(GroupType.DATABASE);
        // The maximum page size makes one page hold every database.
        query.setPageSize(Integer.MAX_VALUE);
        Set<String> usedDatasets = fetchDatabases(query).getContent().stream()
                .filter(database -> !database.getId().equals(databaseId)).map(database -> database.getDataset()).collect(Collectors.toSet());

        return datasetService.getDatasets().stream().filter(dataset -> !usedDatasets.contains(dataset.getId()))
                .map(dataset -> mapper.map(dataset, DatasetBean.class)).collect(Collectors.toList());
    }

    public DatabaseBean updateDatabaseProperties(DatabaseBean database) {
        DatabaseBean otherDatabase = findDatabaseByDataset(database.getDataset());
        // Databases with id 5 and dataset "x" exist: a new bean with dataset "x" and no id is
        // rejected, while the bean with id 5 passes.
        if (otherDatabase != null && (database.getId() == null || !database.getId().equals(otherDatabase.getId()))) {
            throw new DataException("One database per dataset allowed");
        }
        
        // A new database needs a hierarchy id to copy from.
        if (database.getId() == null) {
            if (database.getHierarchy() == null || database.getHierarchy().getId() == null) {
                throw new DataException("Hierarchy is required for the database");
            }
            HierarchyBean selectedHierarchy = hierarchyManagementService.findHierarchyDefinitionById(database.getHierarchy().getId());
            // Clearing the ids of the hierarchy and its elements means the copy carries none of
            // the definition's identities.
            selectedHierarchy.setId(null);
            selectedHierarchy.getElements().forEach(e -> e.setId(null));
            database.setHierarchy(selectedHierarchy);
            // The reindex is queued to run asynchronously after the transaction commits, and only
            // for a new database.
            lifecycleManager.executeAsyncAfterCommit(() -> indexer.reindexDatabase(database.getDataset()));
        }
        
        DatabaseEntity databaseEntity = mapper.map(database, DatabaseEntity.class);
        HierarchyEntity databaseHierarchyEntity = hierarchyManagementService.saveOrUpdateDatabaseHierarchy(database.getHierarchy());
        
        // The comparison is by reference; when the saved hierarchy entity differs, both sides of
        // the association are set so they point at each other.
        if (databaseEntity.getHierarchy() != databaseHierarchyEntity) {
            databaseEntity.setHierarchy(databaseHierarchyEntity);
            databaseHierarchyEntity.setDatabase(databaseEntity);
        }
        
        // saveAndFlush writes the change at once, before the result is mapped back.
        DatabaseEntity entity = repository.saveAndFlush(databaseEntity);
        return mapper.map(entity, DatabaseBean.class);
    }

    public PublisherBean updatePublisherProperties(PublisherBean publisher) {
        PublisherEntity entity = repository.saveAndFlush(mapper.map(publisher, PublisherEntity.class));
        return mapper.map(entity, PublisherBean.class);
    }

    public Page<DocumentReferenceBean> fetchPublisherDocuments(PublisherDocumentsQuery query) {
        // Without a publisher id, the result is an empty page and storage is not queried.
        if (query.getPublisherId() != null) {
            return documentStorageService.findDocuments(query);
        } else {
            return new PageImpl<>(new ArrayList<>());
        }

    }

    public WorkflowType findWorkflowTypeByDataset(String dataset) {
        DatabaseBean databaseBean = findDatabaseByDataset(dataset);
        // No database holds the dataset: no workflow type.
        return databaseBean != null ? databaseBean.getWorkflowType() : null;
    }

}

/*
 * Reads and writes publication process records, each public method in a transaction from the
 * class-level @Transactional, and returns them as beans mapped by Dozer. A new record gets the
 * current user, the STARTED state and the user group found for the dataset name. An update copies
 * a fixed set of fields from the bean onto the stored entity. Searches are scoped to the caller's
 * own records unless the caller holds the database-admin authority, directly or through the role
 * hierarchy.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import java.util.Collection;

import javax.transaction.Transactional;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessState;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.query.PublicationProcessQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.database.model.documents.PublicationProcessEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.PublishEventRepository;
import pl.edu.sybeto.jupiter.services.user.InternalJupiterUserService;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

@Service
@Transactional
public class TransactionalPublishingServiceImpl implements TransactionalPublishingService {

    @Autowired
    private PublishEventRepository repository;
    @Autowired
    private JupiterUserGroupRepository groupRepository;
    @Autowired
    private InternalJupiterUserService userService;
    @Autowired
    private Mapper mapper;
    @Autowired
    private RoleHierarchy roleHierarchy;

    @Override
    public PublicationProcessBean findById(Long id) {
        // getOne returns a lazy JPA reference, so an unknown id fails when the mapper reads it
        // rather than yielding null.
        PublicationProcessEntity entity = repository.getOne(id);
        return mapper.map(entity, PublicationProcessBean.class);
    }

    @Override
    public PublicationProcessBean createPublicationProcess(String datasetName) {
        PublicationProcessEntity entity = new PublicationProcessEntity();
        // The process is owned by whoever is logged in at creation; find later filters on this
        // user for non-admins.
        UserEntity userEntity = userService.getCurrentUserEntity();
        entity.setUser(userEntity);
        entity.setState(PublicationProcessState.STARTED);
        entity.setDatabase(groupRepository.findByDataset(datasetName));
        entity = repository.save(entity);
        return mapper.map(entity, PublicationProcessBean.class);
    }

    @Override
    public PublicationProcessBean updatePublicationProcess(PublicationProcessBean processBean) {
        if (processBean.getId() == null) {
            throw new DataException("Only update operation implemented");
        }
        PublicationProcessEntity persistedEntity = repository.getOne(processBean.getId());
        // Only end date, error message, external process id, result and state are copied; owner
        // and user group stay as created.
        persistedEntity.setEndDate(processBean.getEndDate());
        persistedEntity.setErrorMessage(processBean.getErrorMessage());
        persistedEntity.setExternalProcessId(processBean.getExternalProcessId());
        persistedEntity.setResult(processBean.getResult());
        persistedEntity.setState(processBean.getState());
        // Flushing writes the change at once instead of at transaction end.
        persistedEntity = repository.saveAndFlush(persistedEntity);
        return mapper.map(persistedEntity, PublicationProcessBean.class);
    }

    @Override
    public Page<PublicationProcessBean> find(PublicationProcessQuery query) {
        // non-admins only see their own publication processes
        if (!hasAuthority(Role.ROLE_DATABASE_ADMIN.getAuthority())) {
            // Overwrites any user the caller put in the query, and must run before the page
            // request and specification read it.
            query.setUser(userService.getCurrentUser());
        }
        Pageable page = QueryToPageRequestFunction.INSTANCE.apply(query);
        PublicationProcessQuerySpecification spec = new PublicationProcessQuerySpecification(query);
        Page<PublicationProcessEntity> result = repository.findAll(spec, page);
        return result.map(entity -> mapper.map(entity, PublicationProcessBean.class));
    }

    private boolean hasAuthority(String role) {
        // Expanding through the role hierarchy lets any role that implies the admin authority pass
        // the exact string match below.
        Collection<? extends GrantedAuthority> authorities = roleHierarchy.getReachableGrantedAuthorities(userService.getCurrentUser().getAuthorities());
        for (GrantedAuthority authority : authorities) {
            if (authority.getAuthority().equals(role)) {
                return true;
            }
        }
        return false;
    }
}

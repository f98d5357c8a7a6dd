/*
 * Maps users both ways between the persistent UserEntity and the UserBean. Writing a bean into an
 * entity copies the account flags and documents, encodes a new password, sets the role and
 * resolves the group by id through a BeanEntityReference. For an existing user, it refuses the
 * change when the logged-in principal belongs to another group. Reading an entity copies the
 * flags, its first role, the stored hash and the group, which is mapped to a group reference bean.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.GroupType;
import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserRoleEntity;
import pl.edu.sybeto.jupiter.services.util.HibernateUtil;

@Component
public class UserEntityToBeanDozerConverter extends EntityToBeanDozerConverter<UserEntity, UserBean> {
    @Autowired
    private PasswordEncoder passwordEncoder;

    protected UserEntityToBeanDozerConverter() {
        super(UserEntity.class, UserBean.class);
    }

    @Override
    protected void copyFields(UserBean source, UserEntity destination) {
        destination.setAccountNonExpired(source.isAccountNonExpired());
        destination.setAccountNonLocked(source.isAccountNonLocked());
        destination.setCredentialsNonExpired(source.isCredentialsNonExpired());
        destination.setEnabled(source.isEnabled());

        destination.setDocuments(source.getDocuments());

        // A null password, or the stored hash that a bean read from the entity carries, leaves the
        // stored hash untouched, so a bean without a new password never clears or re-encodes it.
        if (source.getPassword() != null && !source.getPassword().equals(destination.getPassword())) {
            destination.setPassword(passwordEncoder.encode(source.getPassword()));
        }

        // A null id marks a user not yet persisted: it gets a new role row linked back to it, and
        // only here is the username taken from the bean.
        if (destination.getId() == null) {
            UserRoleEntity roleEntity = new UserRoleEntity();
            roleEntity.setUser(destination);
            roleEntity.setRole(source.getRole());
            destination.getRoles().add(roleEntity);

            destination.setUsername(source.getUsername());
        } else {
            // The bean holds a single role, so the existing user's first role is replaced; the username is left unchanged.
            destination.getRoles().iterator().next().setRole(source.getRole());
            
            // The principal is cast to UserBean, so the check needs a UserBean principal. A
            // principal without a group passes, while one with a group may only edit users whose
            // group has the same id.
            UserBean user = (UserBean) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
            
            if (user.getGroup() != null && (destination.getGroup() == null
                    || !Objects.equals(user.getGroup().getId(), destination.getGroup().getId()))) {
                throw new AccessDeniedException("Cannot modify user from different group principal: " + user.getUsername() + " modified user: " + destination.getUsername());
            }
        }

        // Super admins never keep a group: for them, or when the bean has none, the group is
        // cleared. Otherwise a group type of DATABASE selects DatabaseEntity and any other type
        // selects PublisherEntity, and the mapper turns the id reference into that entity.
        if (source.getRole() != Role.ROLE_SUPER_ADMIN && source.getGroup() != null) {
            BeanEntityReference<? extends AbstractGroupEntity> reference;

            if (GroupType.DATABASE == source.getGroup().getGroupType()) {
                reference = new BeanEntityReference<>(source.getGroup().getId(), DatabaseEntity.class);
            } else {
                reference = new BeanEntityReference<>(source.getGroup().getId(), PublisherEntity.class);
            }

            destination.setGroup(mapper.map(reference, reference.getTargetReferenceClass()));
        } else {
            destination.setGroup(null);
        }
    }

    @Override
    protected void copyFields(UserEntity source, UserBean destination) {
        destination.setAccountNonExpired(source.isAccountNonExpired());
        destination.setAccountNonLocked(source.isAccountNonLocked());
        destination.setCredentialsNonExpired(source.isCredentialsNonExpired());
        destination.setEnabled(source.isEnabled());

        // Requires at least one role; only the first one the set's iterator returns reaches the
        // bean.
        destination.setRole(source.getRoles().iterator().next().getRole());

        destination.setUsername(source.getUsername());
        destination.setPassword(source.getPassword());
        destination.setDocuments(source.getDocuments());

        if(source.getGroup() != null) {
            AbstractGroupEntity entity = source.getGroup();

            // The instanceof test below runs on the object HibernateUtil.initializeProxy returns.
            // A DatabaseEntity maps to a DatabaseGroupReference and any other group to a plain
            // UserGroupReference; a user without a group leaves the bean's group as it was.
            entity = HibernateUtil.initializeProxy(entity);

            Class<? extends UserGroupReference> groupReferenceClass;

            if(entity instanceof DatabaseEntity) {
                groupReferenceClass = DatabaseGroupReference.class;
            } else {
                groupReferenceClass = UserGroupReference.class;
            }

            destination.setGroup(mapper.map(entity, groupReferenceClass));
        }
    }
}

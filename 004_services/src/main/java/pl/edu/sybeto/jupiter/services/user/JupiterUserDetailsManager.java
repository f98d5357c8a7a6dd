/*
 * Serves Spring Security's user look-ups and user creation from JupiterUserRepository, converting
 * between UserEntity and UserBean with the Dozer mapper. The two look-ups run in read-only
 * transactions, and creation runs in the class-wide read-write one. Update, delete and password
 * change always throw UnsupportedOperationException.
 */
package pl.edu.sybeto.jupiter.services.user;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.provisioning.UserDetailsManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserRepository;

/**
 * The stored users as Spring Security reads them: a user is a {@link UserBean} mapped from its
 * entity (the mapper encodes a new password). JupiterUserServiceImpl creates users here and
 * changes them through the repository itself.
 */
@Service
@Transactional
public class JupiterUserDetailsManager implements UserDetailsManager {

    @Autowired
    private JupiterUserRepository repository;

    @Autowired
    private Mapper dozerMapper;

    @Override
    @Transactional(readOnly = true)
    public UserDetails loadUserByUsername(String username) {
        // Spring Security expects a missing user to raise UsernameNotFoundException, not to return
        // null, so the null result is turned into that exception.
        UserEntity entity = repository.findOneByUsername(username);
        if (entity == null) {
            throw new UsernameNotFoundException("No user " + username);
        }
        return dozerMapper.map(entity, UserBean.class);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean userExists(String username) {
        // Same look-up as loadUserByUsername, but without mapping the entity.
        return repository.findOneByUsername(username) != null;
    }

    /**
     * Gives the new user's id to the bean.
     */
    @Override
    public void createUser(UserDetails user) {
        // saveAndFlush makes the generated id available at once. The argument must be a UserBean:
        // any other UserDetails fails the cast after the save, and being a runtime exception it
        // rolls back the transaction.
        UserEntity entity = repository.saveAndFlush(dozerMapper.map(user, UserEntity.class));
        ((UserBean) user).setId(entity.getId());
    }

    @Override
    public void updateUser(UserDetails user) {
        // Updates, deletes and password changes are all refused the same way, whatever the
        // arguments.
        throw new UnsupportedOperationException("Users change through JupiterUserService");
    }

    @Override
    public void deleteUser(String username) {
        throw new UnsupportedOperationException("Users change through JupiterUserService");
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        throw new UnsupportedOperationException("Users change through JupiterUserService");
    }
}

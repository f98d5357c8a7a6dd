/*
 * Extends the public user service with operations on persisted user entities. Method security
 * limits assigning a document to the current user to callers holding the PERM_CREATE_TOP_LEVEL
 * authority.
 */
package pl.edu.sybeto.jupiter.services.user;

import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;

/**
 * Internal Jupiter user service with access to user entities
 */
public interface InternalJupiterUserService extends JupiterUserService {

    UserEntity getCurrentUserEntity();

    UserEntity findUserEntityById(Long userId);

    @PreAuthorize("hasAuthority('PERM_CREATE_TOP_LEVEL')")
    void assignDocumentToCurrentUser(CurrentDocumentBean currentDocumentBean);
}

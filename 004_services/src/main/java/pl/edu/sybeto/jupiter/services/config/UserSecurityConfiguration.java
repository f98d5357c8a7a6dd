package pl.edu.sybeto.jupiter.services.config;

import org.springframework.cache.concurrent.ConcurrentMapCache;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.access.hierarchicalroles.RoleHierarchyImpl;
import org.springframework.security.core.userdetails.UserCache;
import org.springframework.security.core.userdetails.cache.SpringCacheBasedUserCache;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * What the users' security rests on: the role hierarchy, the password encoder and the cache of
 * users that the password login reads.
 */
@Configuration
public class UserSecurityConfiguration {

    /**
     * A user holds one role and reaches the roles and permissions below it. The roles of databases
     * and publishers reach the technical ADMIN, REDACTOR and EDITOR they are "considered as", which
     * hold the permissions on documents: an editor edits and adds, a redactor also confirms,
     * deletes and moves, an admin also manages users. Top-level documents are a database's: its
     * editors create them, its admin deletes them. Only the super admin manages databases (a saved
     * database is checked against no group). ROLE_SYSTEM (background work, previews) only views.
     */
    static final String HIERARCHY = String.join("\n",
            "ROLE_SUPER_ADMIN > ROLE_DATABASE_ADMIN",
            "ROLE_SUPER_ADMIN > ROLE_PUBLISHER_ADMIN",
            "ROLE_SUPER_ADMIN > PERM_MANAGE_DATABASE",
            "ROLE_SUPER_ADMIN > PERM_MANAGE_CONFIGURATION",
            "ROLE_DATABASE_ADMIN > ROLE_ADMIN",
            "ROLE_DATABASE_ADMIN > ROLE_DATABASE_REDACTOR",
            "ROLE_DATABASE_ADMIN > PERM_VIEW_DATABASE",
            "ROLE_DATABASE_ADMIN > PERM_MANAGE_PUBLISHER",
            "ROLE_DATABASE_ADMIN > PERM_EDIT_TOP_LEVEL",
            "ROLE_DATABASE_ADMIN > PERM_DELETE_TOP_LEVEL",
            "ROLE_PUBLISHER_ADMIN > ROLE_ADMIN",
            "ROLE_PUBLISHER_ADMIN > ROLE_PUBLISHER_REDACTOR",
            "ROLE_PUBLISHER_ADMIN > PERM_VIEW_PUBLISHER",
            "ROLE_DATABASE_REDACTOR > ROLE_REDACTOR",
            "ROLE_DATABASE_REDACTOR > ROLE_DATABASE_EDITOR",
            "ROLE_PUBLISHER_REDACTOR > ROLE_REDACTOR",
            "ROLE_PUBLISHER_REDACTOR > ROLE_PUBLISHER_EDITOR",
            "ROLE_PUBLISHER_EDITOR > ROLE_EDITOR",
            "ROLE_DATABASE_EDITOR > ROLE_EDITOR",
            "ROLE_DATABASE_EDITOR > PERM_CREATE_TOP_LEVEL",
            "ROLE_ADMIN > ROLE_REDACTOR",
            "ROLE_ADMIN > PERM_MANAGE_USER",
            "ROLE_REDACTOR > ROLE_EDITOR",
            "ROLE_REDACTOR > PERM_CONFIRM",
            "ROLE_REDACTOR > PERM_DELETE",
            "ROLE_REDACTOR > PERM_CHANGE_HIERARCHY",
            "ROLE_EDITOR > ROLE_USER",
            "ROLE_EDITOR > PERM_EDIT",
            "ROLE_EDITOR > PERM_CREATE",
            "ROLE_EDITOR > PERM_MODIFY_FULLTEXT",
            "ROLE_EDITOR > PERM_VIEW_HISTORY",
            "ROLE_USER > PERM_VIEW",
            "ROLE_SYSTEM > ROLE_USER");

    /**
     * Each "A > B" line gives every holder of A also B, and RoleHierarchyImpl follows the lines
     * transitively. For example, ROLE_PUBLISHER_EDITOR reaches ROLE_EDITOR, ROLE_USER, PERM_EDIT,
     * PERM_CREATE, PERM_MODIFY_FULLTEXT, PERM_VIEW_HISTORY and PERM_VIEW, but not
     * PERM_CREATE_TOP_LEVEL, which only the database branch grants.
     */
    @Bean
    public RoleHierarchy roleHierarchy() {
        RoleHierarchyImpl roleHierarchy = new RoleHierarchyImpl();
        // The relations are parsed one per line, which is why HIERARCHY is joined with "\n". A
        // cycle between roles is rejected here, so it fails when the bean is created.
        roleHierarchy.setHierarchy(HIERARCHY);
        return roleHierarchy;
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // The cost (strength) is stored inside each hash, so old hashes still match if the
        // strength is changed later.
        return new BCryptPasswordEncoder();
    }

    /**
     * Users are put here when they log in or change.
     */
    @Bean
    public UserCache userCache() {
        // ConcurrentMapCache has no size limit and no expiry, and it lives in this JVM only. An
        // entry stays as it is until it is replaced or removed.
        return new SpringCacheBasedUserCache(new ConcurrentMapCache("users"));
    }
}

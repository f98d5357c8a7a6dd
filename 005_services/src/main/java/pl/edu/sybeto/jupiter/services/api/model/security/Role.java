package pl.edu.sybeto.jupiter.services.api.model.security;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.security.core.GrantedAuthority;

/** Available roles */
public enum Role implements GrantedAuthority {
        /** Special anonymous or not logged role */
        ROLE_ANONYMOUS("ROLE_ANONYMOUS", false),
        /** Role agreed between all databases as super admin for whole system */
        ROLE_SUPER_ADMIN("ROLE_SUPER_ADMIN"),
        /** Role admin for one database */
        ROLE_DATABASE_ADMIN("ROLE_DATABASE_ADMIN"),
        /** Role to administer publisher */
        ROLE_PUBLISHER_ADMIN("ROLE_PUBLISHER_ADMIN"),
        /** Role to edit databases */
        ROLE_DATABASE_REDACTOR("ROLE_DATABASE_REDACTOR"),
        /** Role to edit publishers */
        ROLE_PUBLISHER_REDACTOR("ROLE_PUBLISHER_REDACTOR"),
        /** Role to edit publishers */
        ROLE_PUBLISHER_EDITOR("ROLE_PUBLISHER_EDITOR"),
        /** Role to edit databases */
        ROLE_DATABASE_EDITOR("ROLE_DATABASE_EDITOR"),
        /** Role to considered as database admin */
        ROLE_ADMIN("ROLE_ADMIN", false),
        /** Role to considered as database redactor */
        ROLE_REDACTOR("ROLE_REDACTOR", false),
        /** Role to considered as database editor */
        ROLE_EDITOR("ROLE_EDITOR", false),
        /** Role to be able to authorize with database */
        ROLE_USER("ROLE_USER", false),
        /** Role special for processors in background */
        ROLE_SYSTEM("ROLE_SYSTEM", false),
        ;

    /**
     * Compile-time copies of the role names; each must stay equal to the matching constant's
     * roleName.
     */
    public static class RoleName {
        public final static String ANONYMOUS              = "ROLE_ANONYMOUS";
        public final static String SUPER_ADMIN            = "ROLE_SUPER_ADMIN";
        public final static String PUBLISHER_ADMIN        = "ROLE_PUBLISHER_ADMIN";
        public final static String PUBLISHER_REDACTOR     = "ROLE_PUBLISHER_REDACTOR";
        public final static String PUBLISHER_EDITOR       = "ROLE_PUBLISHER_EDITOR";
        public final static String DATABASE_ADMIN         = "ROLE_DATABASE_ADMIN";
        public final static String DATABASE_REDACTOR      = "ROLE_DATABASE_REDACTOR";
        public final static String DATABASE_EDITOR        = "ROLE_DATABASE_EDITOR";
        public final static String ADMIN                  = "ROLE_ADMIN";
        public final static String REDACTOR               = "ROLE_REDACTOR";
        public final static String EDITOR                 = "ROLE_EDITOR";
        public final static String USER                   = "ROLE_USER";
        public final static String SYSTEM                 = "ROLE_SYSTEM";
    }
    
    /**
     * volatile is required by the double-checked locking in getUserRoles(): without it another
     * thread could see the reference before the list is fully built.
     */
    private static volatile List<Role> userRoles = null;
    
    private final String       roleName;
    private final boolean      userRole;

    /**
     * One-argument form marks the role as a user role; technical roles pass false.
     */
    Role(String roleName) {
        this(roleName, true);
    }

    Role(String roleName, boolean userRole) {
        this.roleName = roleName;
        this.userRole = userRole;
    }

    public String getRoleName() {
        return roleName;
    }
    
    /**
     * Checks if given is not technical role
     * @return true if this role is used directly by user
     */
    public boolean isUserRole() {
        return userRole;
    }
    
    /**
     * @return List of roles used directly by users, computed lazily once
     */
    public static List<Role> getUserRoles() {
        if (userRoles == null) {
            synchronized( Role.class ) {
                if (userRoles == null) {
                    // Keeps declaration order: SUPER_ADMIN, DATABASE_ADMIN, PUBLISHER_ADMIN,
                    // DATABASE_REDACTOR, PUBLISHER_REDACTOR, PUBLISHER_EDITOR, DATABASE_EDITOR.
                    // Every call afterwards returns this same list instance.
                    userRoles = Arrays.stream( Role.values() ).filter(v -> v.isUserRole()).collect(Collectors.toList());
                }
            }
        }
        return userRoles;
    }

    @Override
    public String getAuthority() {
        return roleName;
    }
}

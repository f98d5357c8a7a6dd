package pl.edu.sybeto.jupiter.services.api.model.security;

/**
 * Available permissions
 */
public enum Permision {
    /** User can view publication. */
    PERM_VIEW("PERM_VIEW"),
    /** User can modify publication. But cannot add, delete or relocate */
    PERM_EDIT("PERM_EDIT"),
    /** User can create new publication */
    PERM_CREATE("PERM_CREATE"),
    /** User can delete publication */
    PERM_DELETE("PERM_DELETE"),
    /** User can edit attached fulltext */
    PERM_MODIFY_FULLTEXT("PERM_MODIFY_FULLTEXT"),
    /** User can confirm publication. */
    PERM_CONFIRM("PERM_CONFIRM"),
    /** User can change publication's hierarchy */
    PERM_CHANGE_HIERARCHY("PERM_CHANGE_HIERARCHY"),
    /** User can view publication's change history */
    PERM_VIEW_HISTORY("PERM_VIEW_HISTORY"),
    /** Database permission to manage user accounts */
    PERM_MANAGE_USER("PERM_MANAGE_USER"),
    /** Database permission give right to create new top-level publications */
    PERM_CREATE_TOP_LEVEL("PERM_CREATE_TOP_LEVEL"),
    /** Database permission give right to edit top-level publications (in the way to edit only, not create or delete) */
    PERM_EDIT_TOP_LEVEL("PERM_EDIT_TOP_LEVEL"),
    /** Database permission give right to delete top-level publications */
    PERM_DELETE_TOP_LEVEL("PERM_DELETE_TOP_LEVEL"),
    /** Database permission to "Create", "Update" or "Delete" database */
    PERM_MANAGE_DATABASE("PERM_MANAGE_DATABASE"),
    /** Permission to manage system configuration */
    PERM_MANAGE_CONFIGURATION("PERM_MANAGE_CONFIGURATION"),
    /** Database permission to read(view) the database */
    PERM_VIEW_DATABASE("PERM_VIEW_DATABASE"),
    /** Permission to manage publisher */
    PERM_MANAGE_PUBLISHER("PERM_MANAGE_PUBLISHER"),
    /** Permission to view publisher */
    PERM_VIEW_PUBLISHER("PERM_VIEW_PUBLISHER"),
    /**
     * Semicolon ends the constant list; new permissions go above it, along with a matching
     * PermisionName entry.
     */
    ;

    /**
     * String constants equal to each enum constant's name, for places that need a plain
     * compile-time String rather than the enum. Keep each value identical to the matching
     * getPermissionName(); nothing checks them against each other.
     */
    public static class PermisionName {
        public final static String VIEW                  = "PERM_VIEW";
        public final static String EDIT                  = "PERM_EDIT";
        public final static String CREATE                = "PERM_CREATE";
        public final static String DELETE                = "PERM_DELETE";
        public final static String MODIFY_FULLTEXT       = "PERM_MODIFY_FULLTEXT";
        public final static String CONFIRM               = "PERM_CONFIRM";
        public final static String CHANGE_HIERARCHY      = "PERM_CHANGE_HIERARCHY";
        public final static String VIEW_HISTORY          = "PERM_VIEW_HISTORY";
        public final static String MANAGE_USER           = "PERM_MANAGE_USER";
        public final static String CREATE_TOP_LEVEL      = "PERM_CREATE_TOP_LEVEL";
        public final static String EDIT_TOP_LEVEL        = "PERM_EDIT_TOP_LEVEL";
        public final static String DELETE_TOP_LEVEL      = "PERM_DELETE_TOP_LEVEL";
        public final static String MANAGE_DATABASE       = "PERM_MANAGE_DATABASE";
        public final static String VIEW_DATABASE         = "PERM_VIEW_DATABASE";
        public final static String MANAGE_PUBLISHER      = "PERM_MANAGE_PUBLISHER";
        public final static String VIEW_PUBLISHER        = "PERM_VIEW_PUBLISHER";
        public final static String MANAGE_CONFIGURATION  = "PERM_MANAGE_CONFIGURATION";
    }

    private final String name;

    /**
     * Every constant passes its own identifier, so getPermissionName() currently matches name().
     */
    Permision(String permissionName) {
        this.name = permissionName;
    }

    /**
     * Returns the string passed to the constructor, e.g. PERM_VIEW.getPermissionName() is
     * "PERM_VIEW".
     */
    public String getPermissionName() {
        return name;
    }
}

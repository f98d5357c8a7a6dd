/*
 * Internal extension of the hierarchy management API that adds saving a database hierarchy; Spring
 * Security checks the PERM_MANAGE_DATABASE authority before the call runs.
 */
package pl.edu.sybeto.jupiter.services.storage.hierarchy;

import org.springframework.security.access.prepost.PreAuthorize;

import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBean;
import pl.edu.sybeto.jupiter.services.api.storage.HierarchyManagementService;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;

public interface InternalHierarchyManagementService extends HierarchyManagementService {

    
    @PreAuthorize("hasAuthority('PERM_MANAGE_DATABASE')")
    HierarchyEntity saveOrUpdateDatabaseHierarchy(HierarchyBean hierarchy);
}

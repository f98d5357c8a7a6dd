package pl.edu.sybeto.jupiter.services.api.storage;

import java.util.List;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBean;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyElementBean;

/**
 * Hierarchies: the definitions a database copies, and which document types a database's
 * hierarchy allows under a type.
 */
public interface HierarchyManagementService {

    /**
     * A definition by its id, as opposed to a database's own copy of it.
     */
    HierarchyBean findHierarchyDefinitionById(Long id);

    /**
     * The types the dataset's hierarchy allows directly under parentType.
     */
    List<HierarchyElementBean> getAllowedChildTypes(String dataset, DocumentType parentType);

}

package pl.edu.sybeto.jupiter.services.api.storage;

import java.util.List;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBean;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBeanReference;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyElementBean;
import pl.edu.sybeto.jupiter.services.api.model.query.HierarchyQuery;

/**
 * Hierarchies: the definitions a database copies, and which document types a database's
 * hierarchy allows under or over a type.
 */
public interface HierarchyManagementService {

    Page<HierarchyBeanReference> findHierarchies(HierarchyQuery query);

    HierarchyBean findHierarchyDefinitionById(Long id);

    HierarchyBean saveOrUpdateHierarchy(HierarchyBean hierarchy);

    HierarchyBean findHierarchyByDocumentId(DocumentReferenceBean document);

    List<HierarchyElementBean> getAllowedChildTypes(String dataset, DocumentType parentType);

    List<HierarchyElementBean> getAllowedParentTypes(String dataset, DocumentType childType);

}

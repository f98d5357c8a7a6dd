/*
 * A prototype-scoped Spring factory bean that builds IntegrationDocumentMetadata for one element
 * and dataset, and resolves the element's top-level ancestor identifier along the way. Elements
 * whose type is unrecognised or not hierarchical get a null top parent, and top-level types get
 * their own id. For other types the hierarchy service is asked first through the declared parent
 * and then through the element itself. If neither lookup succeeds, an
 * InvalidDocumentStructureException is thrown, so a getObject call can fail instead of returning
 * metadata.
 */
package pl.edu.sybeto.jupiter.services.integration.util;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.SmartFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.InvalidDocumentStructureException;
import pl.edu.sybeto.jupiter.services.integration.model.IntegrationDocumentMetadata;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * IntegrationDocumentMetadata factory class.
 */
@Component
@Scope("prototype")
public class IntegrationDocumentMetadataFactory implements SmartFactoryBean<IntegrationDocumentMetadata> {

    @Autowired
    private InternalHierarchyService hierarchyService;

    private final String dataset;

    private final YElement element;

    /**
     * @param element
     *          creates from
     * @param dataset
     *          dataset
     */
    public IntegrationDocumentMetadataFactory(YElement element, String dataset) {
        this.element = element;
        this.dataset = dataset;
    }

    /**
     * Resolution order for a nested element: declared parent first, the element's own id second,
     * exception third. For example, a child whose parent field is blank skips straight to the
     * lookup by its own id.
     */
    private String getTopParentId() {
        DocumentType type = DocumentMetadata.getType(element);
        if (type != null && type.isHierarchy()) {
            if (type.isTopLevel()) {
                return element.getId();
            } else {
                String parentId = DocumentMetadata.getParent(element);
                DocumentReferenceBean topParentReference = null;
                // A blank or null parent id is not sent to the service, so the first lookup is
                // skipped and the reference stays null.
                if (StringUtils.isNotBlank(parentId)) {
                    topParentReference = hierarchyService.getHierarchyElement(parentId, type.getTopLevel());
                }
                if (topParentReference == null) {
                    // Fallback for the case where the parent is missing or the parent-based lookup
                    // found nothing; the element may already be registered in the hierarchy under
                    // its own id.
                    topParentReference = hierarchyService.getHierarchyElement(element.getId(), type.getTopLevel());
                }
                if (topParentReference == null) {
                    // A non-top-level hierarchical element with no resolvable top ancestor counts
                    // as structurally invalid rather than getting a null top parent.
                    throw new InvalidDocumentStructureException(element.getId(), type.getTopLevel());
                }
                return topParentReference.getIdentifier();
            }
        }
        return null;
    }

    @Override
    public IntegrationDocumentMetadata getObject() {
        // getTopParentId runs before the constructor, so when it throws, no metadata object is
        // created.
        return new IntegrationDocumentMetadata(element, getTopParentId(), dataset);
    }

    @Override
    public Class<?> getObjectType() {
        return IntegrationDocumentMetadata.class;
    }

    @Override
    public boolean isSingleton() {
        return false;
    }

    @Override
    public boolean isPrototype() {
        return true;
    }

    @Override
    public boolean isEagerInit() {
        return false;
    }

}

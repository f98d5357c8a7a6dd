package pl.edu.sybeto.jupiter.web.util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;
import pl.edu.sybeto.jupiter.services.api.storage.HierarchyService;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.synat.logic.model.utils.YAncestorMapper;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

/**
 * Helper for internal work with hierarchy.
 * 
 */
@Component
public class AncestorsHelper {

    @Autowired
    private AuthorizingDocumentStorageService storageService;


    @Autowired
    private HierarchyService hierarchyService;

    private YAncestorMapper ancestorMapper = new YAncestorMapper();

    /**
     * Resolves parents of hierarchy document.
     * 
     * @param structure
     *            of hierarchy document
     * @return list of {@link YAncestor} for hierarchy document, may be empty if document doesn't have parents or doesn't
     *         suite criteria for hierarchy document
     */
    public List<YAncestor> buildAncestors(YStructure structure) {
        // Only the parent's level decides whether ancestors are built; no parent, or a
        // non-hierarchy one, yields an empty, mutable list.
        if (structure.getParent() == null) {
            return new ArrayList<>();
        }
        DocumentType type = DocumentType.fromlevel(structure.getParent().getLevel());
        if (!type.isHierarchy()) {
            return new ArrayList<>();
        }

        List<DocumentReferenceBean> hierarchy = hierarchyService.getDocumentHierarchy(structure.getParent().getIdentity());

        // Keeps the order returned by the hierarchy service and skips non-hierarchy entries, so
        // the result can be shorter than the chain.
        return hierarchy.stream()
            .filter(doc -> doc.getType().isHierarchy())
            .map(this::mapToAncestor)
            .collect(Collectors.toList());
    }

    /**
     * Loads every ancestor document through the authorizing storage service, which is one lookup
     * per ancestor. The level is taken from the ancestor's own default structure, not from the
     * reference bean.
     */
    private YAncestor mapToAncestor(DocumentReferenceBean document) {

        YElement ancestorElement = storageService.findDocumentById(document.getIdentifier(), CurrentDocumentBean.class)
            .getyElement();
        YStructure ancestorStructure = YModelUtils.getDefaultStructure(ancestorElement);
        YCurrent ancestorCurrent = ancestorStructure.getCurrent();
        return ancestorMapper.mapToYAncestor(ancestorElement, ancestorCurrent.getLevel());
    }
}

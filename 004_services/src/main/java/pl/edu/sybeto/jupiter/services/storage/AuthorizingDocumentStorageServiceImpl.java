/*
 * Serves the document storage and hierarchy interfaces by delegating each call to the storage,
 * hierarchy management or internal hierarchy services, with several methods marked @Authorized and
 * one @Transactional. @Primary makes Spring pick it when several beans match an injected
 * interface. Reads, saves, confirmations and removals pass straight through. Only moving documents
 * has its own logic. It checks that each source document's type is an allowed child of the target.
 * When the old parent is to be deleted, it also checks that the sources share one parent and make
 * up all of that parent's children, before handing the move to the storage service.
 */
package pl.edu.sybeto.jupiter.services.storage;

import com.google.common.base.Joiner;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyElementBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;
import pl.edu.sybeto.jupiter.services.api.storage.HierarchyManagementService;
import pl.edu.sybeto.jupiter.services.api.storage.HierarchyService;
import pl.edu.sybeto.jupiter.services.aspects.Authorized;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;

/**
 * Document storage service which checks permissions to edit documents.
 *
 */
@Service
@Primary
public class AuthorizingDocumentStorageServiceImpl implements AuthorizingDocumentStorageService, HierarchyService {

    @Autowired
    private DocumentStorageService documentStorageService;

    @Autowired
    private HierarchyManagementService hierarchyManagementService;

    @Autowired
    private InternalHierarchyService hierarchyService;

    @Override
    public List<DocumentReferenceBean> getRootDocuments() {
        return documentStorageService.getRootDocuments();
    }

    @Override
    @Authorized(returnNullOnException = true)
    public <B extends BaseDocumentDataBean> B findDocumentById(String documentId, Class<B> resultClass) {
        return documentStorageService.findDocumentById(documentId, resultClass);
    }

    @Override
    @Authorized
    @Transactional
    public List<DocumentReferenceBean> getDocumentHierarchy(String documentId) {
        return hierarchyService.getDocumentHierarchy(documentId);
    }

    @Override
    public DocumentReferenceBean getHierarchyElement(String documentId, DocumentType documentType) {
        return hierarchyService.getHierarchyElement(documentId, documentType);
    }

    @Override
    public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
        return documentStorageService.findDocuments(query);
    }

    @Override
    @Authorized
    public CurrentDocumentBean save(CurrentDocumentBean document) {
        return documentStorageService.save(document);
    }

    @Override
    @Authorized
    public <T extends BaseDocumentDataBean> CurrentDocumentBean confirm(T currentDocument) {
        return documentStorageService.confirm(currentDocument);
    }

    @Override
    @Authorized
    public <T extends RemovableDocumentBean> CurrentDocumentBean remove(T document) {
        return documentStorageService.remove(document);
    }

    @Override
    @Authorized(argNum = { 0, 1 })
    public void moveDocuments(Set<String> sourceDocuments, String targetDocumentId,
        boolean deleteParent) {
        // The target is read through this class's own findDocumentById, and its dataset and type
        // decide which child types may be placed under it.
        DocumentReferenceBean targetParent = findDocumentById(targetDocumentId,
                DocumentReferenceBean.class);
        List<HierarchyElementBean> targetHierarchy = hierarchyManagementService
                .getAllowedChildTypes(targetParent.getDataset(), targetParent.getType());
        // Only the document types of the allowed hierarchy elements matter for the checks below.
        Set<DocumentType> allowedTypes = targetHierarchy.stream().map(type -> type.getDocumentType())
                .collect(Collectors.toSet());
        SearchDocumentsQuery query = new SearchDocumentsQuery();
        query.setIds(sourceDocuments);
        // Page size equals the number of requested ids so all sources come back in a single page.
        query.setPageSize(sourceDocuments.size());
        Page<DocumentReferenceBean> page = findDocuments(query);
        String parentId = null;
        for (DocumentReferenceBean document : page.getContent()) {
            // parentId is set from the first document in the page and then stays fixed, and each
            // later document is compared with it. Example: with deleteParent set, source a under P
            // and source b under Q make the loop throw on b.
            parentId = parentId == null ? document.getParentId() : parentId;
            if (!allowedTypes.contains(document.getType())) {
                throw new DataException("Type: " + document.getType() + " is not allowed for parent: "
                        + targetDocumentId);
            } else if (deleteParent && !StringUtils.equals(parentId, document.getParentId())) {
                throw new DataException("All elements must have same parent when deleteParent is set. "
                        + "Documents: " + Joiner.on(",").join(sourceDocuments));
            }
        }
        // Counting every child of the old parent refuses a deletion that would leave children
        // behind. Example: P has three children and two are moved, so 3 differs from 2 and a
        // DataException is thrown.
        if (deleteParent) {
            query = new SearchDocumentsQuery();
            // Integer.MAX_VALUE as page size asks for every child in one page so the count is
            // complete.
            query.setPageSize(Integer.MAX_VALUE);
            query.setParentId(parentId);
            page = findDocuments(query);
            if (page.getContent().size() != sourceDocuments.size()) {
                throw new DataException(
                        "Not all child documents were specified when trying to delete old parent. Old parent id: "
                                + parentId + " documents: " + Joiner.on(",").join(sourceDocuments));
            }
        }
        // Reached only after all checks pass; any DataException above stops the call before
        // anything is moved.
        documentStorageService.moveDocuments(sourceDocuments, targetDocumentId, deleteParent);
    }

    @Override
    public CurrentDocumentBean prepareDocument(String parentId, DocumentType documentType) {
        return documentStorageService.prepareDocument(parentId, documentType);
    }
}

/*
 * Implements document storage on top of the query service, the state machine service and the
 * cache. Reads delegate to the query service inside a transaction. Every write (save, confirm,
 * remove, move) is sent as a state machine event, and saves and removals then update or evict the
 * cache entry. Removal recurses through children before marking the document itself.
 * prepareDocument builds an unsaved INITIAL bean with a fresh id, and moveDocuments rewrites
 * ancestors inside a transactional job run by the async runner.
 */
package pl.edu.sybeto.jupiter.services.storage;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.numbering.TypeNumberingTemplateBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentChildrenQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateManagementService;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateService;
import pl.edu.sybeto.jupiter.services.async.AsyncJobRunner;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.storage.cache.CachedDocumentStorageService;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

@Service
public class DocumentStorageServiceImpl implements DocumentStorageService {

    @Autowired
    private AsyncJobRunner                  asyncJobRunner;
    @Autowired
    private InternalHierarchyService        hierarchyService;
    @Autowired
    private NumberingTemplateService        numberingTemplateService;
    @Autowired
    private CachedDocumentStorageService    cachedService;
    @Autowired
    private NumberingTemplateManagementService numberingTemplateManagementService;
    @Autowired
    private DocumentQueryService            queryService;
    @Autowired
    private DocumentStateMachineService     documentStateMachineService;
    //needed in order to invoke @Transactional methods via Spring Proxy
    @Autowired
    private DocumentStorageService          self;

    /**
     * The read methods only add a transaction boundary around the query service.
     */
    @Override
    @Transactional
    public <B extends BaseDocumentDataBean> B findDocumentById(String documentId, Class<B> resultClass) {
        return queryService.findDocumentById(documentId, resultClass);
    }

    @Override
    @Transactional
    public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
        return queryService.findDocuments(query);
    }

    @Override
    @Transactional
    public List<DocumentReferenceBean> getRootDocuments() {
        return queryService.getRootDocuments();
    }

    /**
     * Sends EDIT, which goes through validation, and caches the document the machine returns
     * rather than the caller's bean.
     */
    @Override
    public CurrentDocumentBean save(CurrentDocumentBean document) {
        CurrentDocumentBean doc = documentStateMachineService.sendEvent(document, DocumentEvent.EDIT);

        cachedService.save(doc);
        return doc;
    }

    /**
     * Same as save but with EDIT_WITHOUT_VALIDATION; moveDocuments uses it when only the ancestors
     * change.
     */
    @Override
    public CurrentDocumentBean saveWithoutValidation(CurrentDocumentBean document) {
        CurrentDocumentBean doc = documentStateMachineService.sendEvent(document, DocumentEvent.EDIT_WITHOUT_VALIDATION);

        cachedService.save(doc);
        return doc;
    }

    /**
     * Confirms the stored copy, not the caller's bean. Only the version is taken from the
     * argument, so other unsaved edits in it are ignored, and the cache is not touched here.
     */
    @Override
    public <T extends BaseDocumentDataBean> CurrentDocumentBean confirm(T document) {
        CurrentDocumentBean existingDocument = findDocumentById(document.getIdentifier(), CurrentDocumentBean.class);

        existingDocument.setVersion(document.getVersion());

        return documentStateMachineService.sendEvent(existingDocument, DocumentEvent.CONFIRM);
    }

    /**
     * Remove this document and all its children.
     */
    @Override
    public <T extends RemovableDocumentBean> CurrentDocumentBean remove(T document) {
        // Children are removed before the document itself. Because removeChildren calls remove on
        // each child, the whole subtree is handled depth first, with leaves before their parents.
        this.removeChildren(document);
        return this.removeDocument(document);
    }

    /**
     * Page 0 with page size Integer.MAX_VALUE fetches all children in one page, and removed=false
     * skips children already removed. Each child reference is reloaded as a full
     * CurrentDocumentBean through the proxy before the recursive call.
     */
    private <T extends RemovableDocumentBean> void removeChildren(T document) {
        DocumentChildrenQuery query = new DocumentChildrenQuery(document.getType(), document.getIdentifier());
        query.setPageNo(0);
        query.setPageSize(Integer.MAX_VALUE);
        query.setRemoved(false);

        // get child references
        List<DocumentReferenceBean> children = this.findDocuments(query).getContent();
        // load child document
        for (DocumentReferenceBean childRef : children) {
            CurrentDocumentBean child = self.findDocumentById(childRef.getIdentifier(), CurrentDocumentBean.class);
            this.remove(child);
        }
    }

    private <T extends RemovableDocumentBean> CurrentDocumentBean removeDocument(T document) {
        // Removal is an EDIT with the removed flag set, so it passes through the same workflow as
        // a normal save; the resulting document is then evicted from the cache.
        document.setRemoved(true);
        CurrentDocumentBean doc = documentStateMachineService.sendEvent(document, DocumentEvent.EDIT);

        cachedService.deleteDocument(doc);
        return doc;
    }

    /**
     * Searches by id first, which applies restrictions and merges all sources. When the search has
     * zero total elements it falls back to the direct id lookup, which may return null.
     */
    private DocumentReferenceBean getDocumentReferenceById(String documentId) {
        SearchDocumentsQuery query = new SearchDocumentsQuery();
        query.setId(documentId);

        Page<DocumentReferenceBean> documents = this.findDocuments(query);
        DocumentReferenceBean currentDocument = documents.getTotalElements() == 0 ? this.fallbackGetDocumentById(documentId)
                : documents.getContent().get(0);

        return currentDocument;
    }

    private DocumentReferenceBean fallbackGetDocumentById(String documentId) {
        return findDocumentById(documentId, DocumentReferenceBean.class);
    }

    @Override
    public CurrentDocumentBean prepareDocument(String parentId, DocumentType documentType) {
        // make structure
        YElement element = new YElement();
        // Nothing is stored here; the random UUID serves as both the YElement id and the bean
        // identifier.
        element.setId(UUID.randomUUID().toString());

        // The element gets a single structure in the type's hierarchy at the type's level; an
        // ancestor is added below only for types that are not top level.
        YStructure structure = new YStructure(documentType.getHierarchyName());
        structure.setCurrent(new YCurrent(documentType.getLevel()));
        element.addStructure(structure);

        CurrentDocumentBean bean = new CurrentDocumentBean();
        bean.setIdentifier(element.getId());
        bean.setDocumentState(DocumentState.INITIAL);
        bean.setyElement(element);
        bean.setType(documentType);

        // For a child type, parentId names the parent document. The parent's level, id and name
        // become the only ancestor, and its dataset is inherited.
        if (!documentType.isTopLevel()) {
            DocumentReferenceBean parentDocument = this.getDocumentReferenceById(parentId);
            DocumentReferenceBean journal = this.hierarchyService.getTopLevelElement(parentId);

            structure.addAncestor(new YAncestor(parentDocument.getType().getLevel(), parentId, new YName(parentDocument.getName())));

            // if numbering template exists, have numbering service generate name
            TypeNumberingTemplateBean template = numberingTemplateManagementService.findByTopLevelDocumentIdAndType(journal.getIdentifier(),
                    documentType);
            // When a template exists for this top-level element and type, the generated name is
            // added as a canonical name; without one the element gets no name here.
            if (template != null) {
                String name = numberingTemplateService.generate(parentDocument, template);
                YName yName = new YName(name);
                yName.setType("canonical");
                element.addName(yName);
            }

            bean.setDataset(parentDocument.getDataset());
        } else {
            // For a top-level type, parentId is taken as the dataset id, not a document id.
            bean.setDataset(parentId);
        }

        return bean;
    }

    @Override
    public void moveDocuments(Set<String> sourceDocuments, String targetDocumentId, boolean deleteParent) {
        // All moves and the optional parent removal run as one transactional job through the async
        // runner; the lambda returns null as the job result.
        this.asyncJobRunner.executeInTransaction(() -> {

            DocumentReferenceBean targetParent = this.findDocumentById(targetDocumentId, DocumentReferenceBean.class);
            // One YAncestor instance, holding only the target's level and id, is shared by every
            // moved structure.
            YAncestor ancestor = new YAncestor(targetParent.getType().getLevel(), targetDocumentId);

            // move structures
            CurrentDocumentBean previousParent = null;
            for (String sourceDocumentId : sourceDocuments) {
                CurrentDocumentBean documentBean = this.findDocumentById(sourceDocumentId, CurrentDocumentBean.class);

                // Only the first structure of each element is rewritten.
                YStructure structure = documentBean.getyElement().getStructures().get(0);

                // With deleteParent, only the direct parent of the first source processed is
                // recorded, read from its first ancestor; later sources do not change it. For
                // example, moving A and B from P to T records P when A is handled.
                if (deleteParent && previousParent == null) {
                    // get the direct parent of the current document before it is replaced with the target parent in the next step
                    previousParent = this.findDocumentById(structure.getAncestors().get(0).getIdentity(), CurrentDocumentBean.class);
                }

                // Clearing replaces the whole ancestor chain with the single target ancestor, not
                // just the direct parent.
                structure.getAncestors().clear();
                structure.addAncestor(ancestor);
                this.saveWithoutValidation(documentBean);
            }

            // removeDocument marks only that parent as removed and evicts it from the cache;
            // unlike remove, it does not walk the parent's children.
            if (deleteParent) {
                this.removeDocument(previousParent);
            }

            return null;
        });
    }
}

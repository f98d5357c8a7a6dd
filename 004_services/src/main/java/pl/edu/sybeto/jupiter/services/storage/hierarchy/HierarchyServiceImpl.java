/*
 * Resolves a document's chain of ancestors, from its own level up to the dataset's database, and
 * picks single levels out of that chain. getDocumentHierarchy recurses through parent ids via the
 * proxied self reference, so each level's chain is cached under its own document id and reused by
 * its children. clearHierarchyCache evicts an entry. Documents are looked up by search first, and
 * by direct fetch when the search finds nothing. getTopLevelElement and getHierarchyElement read
 * the cached chains.
 */
package pl.edu.sybeto.jupiter.services.storage.hierarchy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.util.TransactionalCache;
import pl.edu.sybeto.jupiter.services.api.model.documents.DatabaseDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.GroupType;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.UserGroupQuery;
import pl.edu.sybeto.jupiter.services.storage.DocumentQueryService;
import pl.edu.sybeto.jupiter.services.userGroup.InternalJupiterUserGroupService;

@Service("hierarchyService")
public class HierarchyServiceImpl implements InternalHierarchyService {

    private static final Logger LOGGER = LoggerFactory.getLogger(HierarchyServiceImpl.class);

    @Autowired
    private DocumentQueryService documentQueryService;
    
    @Autowired
    private InternalJupiterUserGroupService userGroupService;

    // proxied reference to this service, so that calls go through the cache
    @Autowired
    private InternalHierarchyService self;
    
    @Autowired
    private Mapper mapper;
    
    /**
     * Orders by DocumentType declaration order, with null entries placed last.
     */
    private final Comparator<DocumentReferenceBean> documentHierarchyComparator;

    public HierarchyServiceImpl() {
        Comparator<DocumentReferenceBean> comparator = (a, b) -> a.getType().compareTo(b.getType());
        this.documentHierarchyComparator = Comparator.nullsLast(comparator);
    }

    @Override
    @TransactionalCache("hierarchy")
    public List<DocumentReferenceBean> getDocumentHierarchy(String documentId) {
        List<DocumentReferenceBean> hierarchy = new ArrayList<>();
        Optional<DocumentReferenceBean> optionalCurrentDocument = getDocumentById(documentId);
        if (!optionalCurrentDocument.isPresent()) {
            LOGGER.warn("Invalid structure. DocumentBasicMetadata with id: " + documentId + " not found");
            return hierarchy;
        }
        DocumentReferenceBean currentDocument = optionalCurrentDocument.get();
        if (currentDocument.getParentId() != null) {
            hierarchy.addAll(self.getDocumentHierarchy(currentDocument.getParentId()));
        }
        hierarchy.add(currentDocument);
        if (currentDocument.getType().isTopLevel()) {
            Optional<DocumentReferenceBean> database = getDatabase(currentDocument);
            database.ifPresent(hierarchy::add);
        }
        // Sorting, not insertion order, decides the final order, so the database reference
        // appended last lands wherever its type falls in the enum.
        Collections.sort(hierarchy, documentHierarchyComparator);
        return hierarchy;

    }

    /**
     * The database found for the document's dataset is mapped to a group reference and then to a
     * document reference; when there is no database the result is an empty Optional.
     */
    private Optional<DocumentReferenceBean> getDatabase(DocumentReferenceBean currentDocument) {
    	UserGroupQuery groupQuery = new UserGroupQuery();
    	groupQuery.setDataset(currentDocument.getDataset());
    	groupQuery.setGroupType(GroupType.DATABASE);
    	DatabaseBean databaseBean = userGroupService.findDatabaseByDataset(currentDocument.getDataset());
    	return Optional.ofNullable(databaseBean)
    			.map(bean -> mapper.map(bean,DatabaseGroupReference.class))
    			.map(bean -> mapper.map(bean,DatabaseDocumentReferenceBean.class));
    	
    }


    /**
     * A search by id that finds nothing falls back to a direct fetch; either result may be null,
     * hence the Optional.
     */
    private Optional<DocumentReferenceBean> getDocumentById(String documentId) {
        SearchDocumentsQuery query = new SearchDocumentsQuery();
        query.setId(documentId);
        Page<DocumentReferenceBean> documents = documentQueryService.findDocuments(query);
        DocumentReferenceBean currentDocument = documents.getTotalElements() == 0 ? fallbackGetDocumentById(documentId)
                : documents.getContent().get(0);
        return Optional.ofNullable(currentDocument);
    }

	private DocumentReferenceBean fallbackGetDocumentById(String documentId) {
		return documentQueryService.findDocumentById(documentId, DocumentReferenceBean.class);
	}

    @Override
    public DocumentReferenceBean getTopLevelElement(String documentId) {
        Optional<DocumentReferenceBean> optionalCurrentDocument = getDocumentById(documentId);
        if (!optionalCurrentDocument.isPresent()) {
            return null;
        }
        DocumentReferenceBean document = optionalCurrentDocument.get();
        if (document.getType().isTopLevel()) {
            return document;
        }
        return getHierarchyElement(document.getParentId(), document.getType().getTopLevel());
    }
    @Override
    public DocumentReferenceBean getHierarchyElement(String documentId, DocumentType documentType) {
        Collection<DocumentReferenceBean> hierarchy = self.getDocumentHierarchy(documentId);
        for (DocumentReferenceBean document : hierarchy) {
            if (documentType == document.getType()) {
                return document;
            }
        }
        LOGGER.warn("Hierarchy of document with id: " + documentId + " doesn't have level: " + documentType);
        return null;
    }



    @Override
    @TransactionalCache(value = "hierarchy", evict = true)
    public void clearHierarchyCache(String documentId) {
        // eviction is done by the cache annotation
    }

}

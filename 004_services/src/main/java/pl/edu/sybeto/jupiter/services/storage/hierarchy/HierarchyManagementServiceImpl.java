/*
 * Reads, validates and stores document hierarchies, and answers which document types may sit below
 * or above a given type in a dataset's hierarchy. Queries go through HierarchyQuerySpecification
 * plus a page request, and the Dozer mapper turns results from entities into beans. Both saves
 * share one private routine: a definition flag chooses between definition hierarchies (public
 * save) and database hierarchies (internal save). An existing hierarchy may only be updated
 * through the entry point that matches its flag. Child and parent type lookups read the ordered
 * element list of the dataset's database hierarchy.
 */
package pl.edu.sybeto.jupiter.services.storage.hierarchy;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBean;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBeanReference;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyElementBean;
import pl.edu.sybeto.jupiter.services.api.model.query.HierarchyQuery;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyElementEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.HierarchyRepository;
import pl.edu.sybeto.jupiter.services.userGroup.InternalJupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

@Service
@Transactional
public class HierarchyManagementServiceImpl implements InternalHierarchyManagementService {

    @Autowired
    private Mapper mapper;

    @Autowired
    private HierarchyRepository repository;
    
    @Autowired
    private InternalJupiterUserGroupService userGroupService;

    /**
     * Paging and sorting come from the query, and each entity found is mapped to a lightweight
     * reference.
     */
    public Page<HierarchyBeanReference> findHierarchies(HierarchyQuery query) {
        return findHierarchyEntities(query).map(h -> mapper.map(h, HierarchyBeanReference.class));
    }

    private Page<HierarchyEntity> findHierarchyEntities(HierarchyQuery query) {
        Pageable pageable = QueryToPageRequestFunction.INSTANCE.apply(query);
        HierarchyQuerySpecification spec = new HierarchyQuerySpecification(query);
        return repository.findAll(spec, pageable);
    }

    @Override
    public HierarchyBean findHierarchyDefinitionById(Long id) {
        HierarchyEntity hierarchyEntity = repository.findById(id).orElse(null);
        if (hierarchyEntity == null || !hierarchyEntity.isDefinition()) {
            return null;
        }
        return mapper.map(hierarchyEntity, HierarchyBean.class);
    }
    
    /**
     * Saves as a definition hierarchy and maps the stored entity back to a bean.
     */
    public HierarchyBean saveOrUpdateHierarchy(HierarchyBean hierarchy) {
        HierarchyEntity savedHierarchy = saveOrUpdateHierarchy(hierarchy, true);
        return mapper.map(savedHierarchy, HierarchyBean.class);
    }

    @Override
    public HierarchyEntity saveOrUpdateDatabaseHierarchy(HierarchyBean hierarchy) {
        return saveOrUpdateHierarchy(hierarchy, false);
    }
    
    /**
     * Only top-level documents are accepted; null or lower-level documents raise DataException.
     * The lookup filters by the document's dataset alone, asks for a single-row first page and
     * returns its first hit, or null when nothing matches.
     */
    public HierarchyBean findHierarchyByDocumentId(DocumentReferenceBean document) {
        if (document == null || !document.getType().isTopLevel()) {
            throw new DataException("Expecting top level document. Document with id: " + (document == null ? null : document.getIdentifier()) + " is not it");
        }
        HierarchyQuery query = new HierarchyQuery();
        query.setPageSize(1);
        query.setPageNo(0);
        query.setDataset(document.getDataset());
        Page<HierarchyEntity> hierarchies = findHierarchyEntities(query);
        Page<HierarchyBean> mapped = hierarchies.map(h -> mapper.map(h, HierarchyBean.class));
        return mapped.getTotalElements() > 0? mapped.getContent().get(0) : null;
    }

    @Override
    public List<HierarchyElementBean> getAllowedChildTypes(String dataset, DocumentType parentType) {
        DatabaseBean database = userGroupService.findDatabaseByDataset(dataset);
        Iterator<HierarchyElementBean> hierarchyElementsIt = database.getHierarchy().getElements().iterator();
        // children of the database are taken starting from the first hierarchy element
        if (parentType != DocumentType.DATABASE) {
            walkIteratorTillTypeFound(hierarchyElementsIt, parentType);
        }
        return fetchTillFirstNonOptional(hierarchyElementsIt);
    }

    /**
     * Mirror of getAllowedChildTypes on the element list read from last to first, so the collected
     * elements are the nearest ancestors up to the first required one; top-level children get an
     * empty list.
     */
    public List<HierarchyElementBean> getAllowedParentTypes(String dataset, DocumentType childType) {
        DatabaseBean database = userGroupService.findDatabaseByDataset(dataset);
        List<HierarchyElementBean> elements = database.getHierarchy().getElements();
        Collections.reverse(elements);
        Iterator<HierarchyElementBean> hierarchyElementsIt = elements.iterator();
        if (childType.isTopLevel()) {
            return new ArrayList<>();
        }
        walkIteratorTillTypeFound(hierarchyElementsIt, childType);
        return fetchTillFirstNonOptional(hierarchyElementsIt);
    }

    /**
     * Consumes from the iterator's current position; the first required element is added before
     * the loop stops, and an exhausted iterator gives an empty list.
     */
    private List<HierarchyElementBean> fetchTillFirstNonOptional(Iterator<HierarchyElementBean> hierarchyElementsIt) {
        List<HierarchyElementBean> result = new ArrayList<>();
        boolean nonOptionalFound = false;
        while (hierarchyElementsIt.hasNext() && !nonOptionalFound) {
            HierarchyElementBean hierarchyElement = hierarchyElementsIt.next();
            nonOptionalFound = !hierarchyElement.isOptional();
            result.add(hierarchyElement);
        }
        return result;
    }

    /**
     * Leaves the iterator just past the first element of the target type, or exhausted if none
     * matches.
     */
    private void walkIteratorTillTypeFound(Iterator<HierarchyElementBean> hierarchyElementsIt, DocumentType targetType) {
        while (hierarchyElementsIt.hasNext()) {
            HierarchyElementBean hierarchyElement = hierarchyElementsIt.next();
            if (hierarchyElement.getDocumentType() == targetType) {
                break;
            }
        }
    }

    private HierarchyEntity saveOrUpdateHierarchy(HierarchyBean hierarchy, boolean definition) {
        // First pass: every element must be a hierarchy type, and a type that is not optional by
        // nature may not be marked optional on its element.
        Set<DocumentType> hierarchyTypes = new HashSet<>();
        for (HierarchyElementBean element : hierarchy.getElements()) {
            if (!element.getDocumentType().isHierarchy()) {
                throw new DataException("Unsupported document type");
            } else if (!element.getDocumentType().isOptional() && element.isOptional()) {
                throw new DataException("Type: " + element.getDocumentType() + " cannot be optional");
            }
            hierarchyTypes.add(element.getDocumentType());
        }
        // Second pass: each required hierarchy type has to appear at least once, so a hierarchy
        // missing one is rejected before anything is stored.
        for (DocumentType type : DocumentType.values()) {
            if (type.isHierarchy() && !type.isOptional() && !hierarchyTypes.contains(type)) {
                throw new DataException("Required type: " + type + " not found in hierarchy");
            }
        }
        HierarchyEntity modifiedHierarchy = mapper.map(hierarchy, HierarchyEntity.class);
        // Elements that carry an id are indexed by it for matching, and Collectors.toMap throws
        // IllegalStateException if two elements share an id. The new-element stream is lazy and is
        // consumed once, in whichever branch runs.
        Map<Long, HierarchyElementEntity> modifiedElements = modifiedHierarchy.getElements().stream().filter(e -> e.getId() != null).collect(Collectors.toMap(e -> e.getId(), e -> e));
        Stream<HierarchyElementEntity> newElements = modifiedHierarchy.getElements().stream().filter(e -> e.getId() == null);
        if (modifiedHierarchy.getId() == null) {
            // A new hierarchy may hold only new elements, and each one is linked to it before the
            // flush.
            if (!modifiedElements.isEmpty()) {
                throw new DataException("Cannot bind existing elements to new hierarchy");
            }
            modifiedHierarchy.setDefinition(definition);
            newElements.forEach(e -> e.setHierarchy(modifiedHierarchy));
            return repository.saveAndFlush(modifiedHierarchy);
        } else {
            // getOne yields a managed reference, and the stored definition flag must match the
            // caller's entry point.
            HierarchyEntity mergedHierarchy = repository.getOne(hierarchy.getId());
            if (mergedHierarchy.isDefinition() != definition) {
                throw new DataException("Cannot modify" + (definition ? "" : " not") + " definition hierarchy through this method");
            }
            // Walks the stored elements: those absent from the bean are removed, and matched ones
            // take the bean's type, optional flag and name. Each match is taken out of the map, so
            // any id left afterwards does not belong to this hierarchy.
            Iterator<HierarchyElementEntity> existingElementIt = mergedHierarchy.getElements().iterator();
            while (existingElementIt.hasNext()) {
                HierarchyElementEntity existingElement = existingElementIt.next();
                HierarchyElementEntity modifiedElement = modifiedElements.remove(existingElement.getId());
                if (modifiedElement == null) {
                    existingElementIt.remove();
                } else {
                    existingElement.setDocumentType(modifiedElement.getDocumentType());
                    existingElement.setOptional(modifiedElement.isOptional());
                    existingElement.setName(modifiedElement.getName());
                }
            }
            if (!modifiedElements.isEmpty()) {
                throw new DataException("Cannot bind existing elements to different hierarchy");
            }
            // peek runs as Iterators.addAll drains the stream, so each new element is linked to
            // the merged hierarchy as it is added; then all take the order of the bean's elements.
            newElements = newElements.peek(e -> e.setHierarchy(mergedHierarchy));
            Iterators.addAll(mergedHierarchy.getElements(), newElements.iterator());
            // Sort keys are positions in the bean's list, matched by identity for new elements and
            // by id for existing ones. Example: bean [id 5, new, id 3] and merged [5, 3, new] give
            // keys 0, 2, 1, so the result is [5, new, 3].
            mergedHierarchy.getElements().sort(Comparator.comparingInt(e -> Iterables.indexOf(modifiedHierarchy.getElements(),
                    m -> m == e || (m.getId() != null && m.getId().equals(e.getId())))));
            mergedHierarchy.setName(modifiedHierarchy.getName());
            mergedHierarchy.setDescription(modifiedHierarchy.getDescription());
            // Uses save rather than saveAndFlush, so writing may wait until the transaction
            // flushes; the managed entity is returned directly.
            repository.save(mergedHierarchy);
            return mergedHierarchy;
        }
    }

}

/*
 * Keeps numbering templates, each a named template string bound to one document type, and links
 * them to top-level documents. Creating and updating both end in saveInternal, which has the
 * template parser validate the string before the entity is written. Updates first compare versions
 * to refuse stale edits. Searches turn a query into a page request plus a criteria specification,
 * and the lookup by document and type reuses that search. Assigning templates makes no explicit
 * save call and relies on the entities being managed in the surrounding transaction.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering;

import com.google.common.base.Objects;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.apache.commons.lang3.NotImplementedException;
import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.JupiterOptimisticLockException;
import pl.edu.sybeto.jupiter.services.api.model.numbering.TypeNumberingTemplateBean;
import pl.edu.sybeto.jupiter.services.api.model.query.TypeNumberingTemplateQuery;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateManagementService;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.aspects.Authorized;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.numbering.TypeNumberingTemplateEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.BaseDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.TypeNumberingTemplateRepository;
import pl.edu.sybeto.jupiter.services.storage.DocumentStorageService;
import pl.edu.sybeto.jupiter.services.storage.database.DatabaseDocumentStorageService;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.NumberingTemplateParser;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

@Service
@Transactional
public class NumberingTemplateManagementServiceImpl implements NumberingTemplateManagementService {

    private static final Logger LOGGER = LoggerFactory.getLogger(NumberingTemplateManagementServiceImpl.class);

    @Autowired
    private Mapper mapper;

    @Autowired
    private NumberingTemplateParser parser;

    @Autowired
    private JupiterUserService userService;

    @Autowired
    private DocumentStorageService documentStorageService;

    /**
     * Used only to build a base document entity when the repository has none for the given
     * identifier.
     */
    @Autowired
    private DatabaseDocumentStorageService internalDocumentStorageService;

    @Autowired
    private TypeNumberingTemplateRepository repository;

    @Autowired
    private BaseDocumentRepository baseDocumentRepository;

    private TypeNumberingTemplateBean map(TypeNumberingTemplateEntity e) {
        if (e == null) return null;
        return mapper.map(e, TypeNumberingTemplateBean.class);
    }

    /**
     * Replaces the whole set of templates of a top-level document with the given ones, updating
     * both sides of the association. Templates are fetched as lazy references by id, so an unknown
     * id fails only when its state is first read.
     */
    public void assignNumberingTemplatesToTopLevelDocuments(String topLevelDocumentId, Collection<Long> templateIds) {
        BaseDocumentEntity baseDocument = baseDocumentRepository.findByIdentifier(topLevelDocumentId);
        // A document that exists in storage but has no base entity yet gets one created from its
        // current data, so templates can be attached to it.
        if (baseDocument == null) {
            CurrentDocumentBean document = documentStorageService.findDocumentById(topLevelDocumentId, CurrentDocumentBean.class);
            baseDocument = internalDocumentStorageService.createBaseDocumentEntity(document);
        }
        if (!baseDocument.getType().isTopLevel()) {
            throw new NotImplementedException("Numbering types can only " +
                    "be added to top level documents in structure. " +
                    "User: " + userService.getCurrentUser().getUsername() +
                    " tried to add numbering template to document " +
                    "with id: " + topLevelDocumentId);
        }
        List<TypeNumberingTemplateEntity> templateEntities = templateIds.stream().map(id -> repository.getOne(id)).collect(Collectors.toList());
        // The old assignments are cleared before the loop, so the set ends up holding exactly the
        // given templates rather than a union with the previous ones.
        baseDocument.getNumbering().clear();
        Set<DocumentType> types = new HashSet<>();
        for (TypeNumberingTemplateEntity template : templateEntities) {
            // At most one template per document type is allowed: if templates 4 and 7 are bound to
            // the same type, reaching template 7 throws.
            if (types.contains(template.getType())) {
                throw new DataException("Cannot assign same type multiple times: " + template.getType() +
                        " to topLevelDocument: " + topLevelDocumentId +
                        " by user: " + userService.getCurrentUser().getUsername());
            }
            types.add(template.getType());
            baseDocument.getNumbering().add(template);
            template.getTopLevelDocuments().add(baseDocument);
        }
    }

    /**
     * The query supplies both the page request and the filters, and each entity on the resulting
     * page is mapped to a bean.
     */
    public Page<TypeNumberingTemplateBean> findNumberingTemplates(TypeNumberingTemplateQuery query) {
        Pageable pageable = QueryToPageRequestFunction.INSTANCE.apply(query);
        TypeNumberingTemplateSpecification spec = new TypeNumberingTemplateSpecification(query);
        Page<TypeNumberingTemplateEntity> entitiesPage = repository.findAll(spec, pageable);

        return entitiesPage.map(this::map);
    }

    public TypeNumberingTemplateBean findById(Long id) {
        TypeNumberingTemplateEntity entity = repository.getOne(id);
        return map(entity);
    }

    public TypeNumberingTemplateBean add(String name, DocumentType type, String template) {
        TypeNumberingTemplateEntity entity = new TypeNumberingTemplateEntity();
        entity.setName(name);
        entity.setTemplate(template);
        entity.setType(type);

        return saveInternal(entity);
    }

    public TypeNumberingTemplateBean save(TypeNumberingTemplateBean template) {
        TypeNumberingTemplateEntity entity = repository.getOne(template.getId());

        // Optimistic check: a bean read at version 3 cannot overwrite an entity now at version 4.
        // Guava's Objects.equal treats two nulls as equal, so they pass.
        if (!Objects.equal(entity.getVersion(), template.getVersion())) {
            throw new JupiterOptimisticLockException(entity.getClass(), entity.getId());
        }

        entity.setName(template.getName());
        entity.setTemplate(template.getTemplate());
        entity.setType(template.getType());

        return saveInternal(entity);
    }

    private TypeNumberingTemplateBean saveInternal(TypeNumberingTemplateEntity entity) {
        // An invalid template string stops the call with DataException before saveAndFlush is
        // reached.
        if(!validateTemplate(entity.getTemplate())) {
            throw new DataException("Invalid numbering template");
        }
        // Flushing writes the row at once, so the mapped bean reflects the saved state, including
        // the generated identifier of a new template.
        entity = repository.saveAndFlush(entity);
        return map(entity);
    }

    /**
     * Any exception thrown by the parser counts as an invalid template: it is logged at debug
     * level and turned into false instead of propagating.
     */
    public boolean validateTemplate(String template) {
        try {
            parser.parse(template);
            return true;
        } catch (Exception e) {
            LOGGER.debug("User provided invalid template: " + template, e);
            return false;
        }
    }

    @Override
    @Authorized
    public TypeNumberingTemplateBean findByTopLevelDocumentIdAndType(String topLevelDocumentId, DocumentType type) {
        TypeNumberingTemplateQuery query = new TypeNumberingTemplateQuery();
        query.setTopLevelDocumentId(topLevelDocumentId);
        query.setType(type);
        Page<TypeNumberingTemplateBean> numbering = findNumberingTemplates(query);
        // Returns the first template on the search page for that document and type, or null when
        // the search finds none.
        if (numbering.getTotalElements() == 0) return null;
        return numbering.getContent().get(0);
    }
}

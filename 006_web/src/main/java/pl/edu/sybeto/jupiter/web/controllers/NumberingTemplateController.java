/*
 * Serves numbering-template administration over REST: generating a number for a new child
 * document, creating or updating templates, checking template text and paging through templates.
 * Generation first asks the hierarchy service for the top-level element above the parent. It then
 * looks up the template stored for that element and the requested type. Only when a template
 * exists does it load the parent document and pass both to the numbering service.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.numbering.TypeNumberingTemplateBean;
import pl.edu.sybeto.jupiter.services.api.model.query.TypeNumberingTemplateQuery;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;
import pl.edu.sybeto.jupiter.services.api.storage.HierarchyService;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateManagementService;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateService;

@RestController
@RequestMapping(value = "/administration/numbering")
public class NumberingTemplateController {

    @Autowired
    private HierarchyService hierarchyService;

    @Autowired
    private NumberingTemplateManagementService managementService;

    @Autowired
    private NumberingTemplateService service;

    @Autowired
    private AuthorizingDocumentStorageService storageService;


    /**
     * Returns null when the resolved top-level element has no template for the type; in that case
     * the parent document is never loaded.
     */
    @RequestMapping(method = RequestMethod.GET, path = "/generate/{parentId}/{type}")
    public String generateNumber(@PathVariable String parentId, @PathVariable DocumentType type)
            throws JsonProcessingException {
        // The template is keyed by this element's identifier, not by parentId, so every child
        // under the same top-level element shares one template per type.
        DocumentReferenceBean journalDocument = hierarchyService.getHierarchyElement(parentId, type.getTopLevel());
        TypeNumberingTemplateBean numberingTemplate = managementService
                .findByTopLevelDocumentIdAndType(journalDocument.getIdentifier(), type);
        if (numberingTemplate == null) {
            return null;
        }
        CurrentDocumentBean parentDocument = storageService.findDocumentById(parentId, CurrentDocumentBean.class);
        return service.generate(parentDocument, numberingTemplate);
    }

    @RequestMapping(method = RequestMethod.POST, path = "/save")
    public TypeNumberingTemplateBean save(@RequestBody TypeNumberingTemplateBean template) {
        // A new template is built from only its name, type and template text, so other fields sent
        // with it are ignored; a template with an id is saved whole as an update.
        if (template.getId() == null) {
            return managementService.add(template.getName(), template.getType(), template.getTemplate());
        }
        return managementService.save(template);
    }

    @RequestMapping(method = RequestMethod.POST, path = "/validate")
    public boolean validate(@RequestBody String template) {
        return managementService.validateTemplate(template);
    }

    @RequestMapping(method = RequestMethod.POST, path = "/find")
    public Page<TypeNumberingTemplateBean> findNumberingTemplates(@RequestBody TypeNumberingTemplateQuery query)
            throws JsonProcessingException {
        return managementService.findNumberingTemplates(query);
    }


}

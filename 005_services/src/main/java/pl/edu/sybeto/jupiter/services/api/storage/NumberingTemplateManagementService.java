package pl.edu.sybeto.jupiter.services.api.storage;

import java.util.Collection;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.numbering.TypeNumberingTemplateBean;
import pl.edu.sybeto.jupiter.services.api.model.query.TypeNumberingTemplateQuery;

/**
 * Numbering templates and the top-level documents they are assigned to.
 */
public interface NumberingTemplateManagementService {

    /**
     * Assigns the templates with these ids to the one top-level document named.
     */
    void assignNumberingTemplatesToTopLevelDocuments(String topLevelDocumentId, Collection<Long> templateIds);

    Page<TypeNumberingTemplateBean> findNumberingTemplates(TypeNumberingTemplateQuery query);

    TypeNumberingTemplateBean findById(Long id);

    /**
     * Creates a template for documents of the given type from its pattern string.
     */
    TypeNumberingTemplateBean add(String name, DocumentType type, String template);

    TypeNumberingTemplateBean save(TypeNumberingTemplateBean template);

    /**
     * Tells whether the pattern string is one that generate can use.
     */
    boolean validateTemplate(String template);

    /**
     * @return the template of the given type assigned to the given top-level document, or null
     */
    TypeNumberingTemplateBean findByTopLevelDocumentIdAndType(String topLevelDocumentId, DocumentType type);

}

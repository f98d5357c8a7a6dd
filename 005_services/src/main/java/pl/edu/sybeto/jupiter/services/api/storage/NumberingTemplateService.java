package pl.edu.sybeto.jupiter.services.api.storage;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.numbering.TypeNumberingTemplateBean;

/**
 * Names new documents after numbering templates.
 */
public interface NumberingTemplateService {

    /**
     * @return the name the template gives the next child of the given parent
     */
    String generate(BaseDocumentDataBean parentDocument, TypeNumberingTemplateBean template);

}

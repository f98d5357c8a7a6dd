/*
 * Turns a parsed template into the text of a new element's number, given the document type being
 * numbered and the parent document.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import java.util.List;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

public interface TemplateTokensEvaluator {

    String getValue(List<Token> tokens, DocumentType documentType, BaseDocumentDataBean parentDocument);

}

/*
 * Carries what a single evaluator needs: the token to fill, the document type being numbered, the
 * parent document and the whole token list, all set once in the constructor.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import java.util.List;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

public class EvaluationContext<T extends Token> {
    
    private final T token;
    private final DocumentType documentType;
    /**
     * Starting point for ancestor lookups in EvaluatingTokenAbstractEvaluator.getParent.
     */
    private final BaseDocumentDataBean parentDocument;
    /**
     * The full template the token belongs to, used to parse sibling names back into tokens.
     */
    private final List<Token> currentTemplate;

    public EvaluationContext(T token, DocumentType documentType, BaseDocumentDataBean parentDocument, List<Token> currentTemplate) {
        this.token = token;
        this.documentType = documentType;
        this.parentDocument = parentDocument;
        this.currentTemplate = currentTemplate;
    }

    public T getToken() {
        return token;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public BaseDocumentDataBean getParentDocument() {
        return parentDocument;
    }

    public List<Token> getCurrentTemplate() {
        return currentTemplate;
    }
}

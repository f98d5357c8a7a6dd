/*
 * Chains the template parser and the token evaluator without keeping any state, so each call
 * parses the template string again.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.numbering.TypeNumberingTemplateBean;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateService;
import pl.edu.sybeto.jupiter.services.storage.numbering.evaluator.TemplateTokensEvaluator;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.NumberingTemplateParser;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

/**
 * Generates numbering by parsing the template into tokens and evaluating them
 * for the template type and the given parent document.
 */
@Service
@Transactional
public class NumberingTemplateServiceImpl implements NumberingTemplateService {

    @Autowired
    private TemplateTokensEvaluator evaluator;

    @Autowired
    private NumberingTemplateParser parser;

    @Override
    public String generate(BaseDocumentDataBean parentDocument, TypeNumberingTemplateBean template) {
        // Parse errors from a malformed template are not caught here and reach the caller.
        List<Token> tokens = parser.parse(template.getTemplate());
        // The document type passed to the evaluator comes from the template, not from the parent
        // document.
        return evaluator.getValue(tokens, template.getType(), parentDocument);
    }
}

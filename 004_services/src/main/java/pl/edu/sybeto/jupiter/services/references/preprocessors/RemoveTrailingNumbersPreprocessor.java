/*
 * Strips a leading reference number from each line that starts with one, running after
 * JoinLinesPreprocessor so that each line is by then one whole reference.
 */
package pl.edu.sybeto.jupiter.services.references.preprocessors;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormatUI;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceInputType;

/**
 * Removes the numbers that start each reference line.
 * 
 * Some example patterns:
 *  1. 
 *  1  
 *  (1)
 *  [123]  
 *
 */
@Component
@Order(2)
public class RemoveTrailingNumbersPreprocessor extends AbstractPreprocessor {

    private static final String NUMBER_MAYBEDOT_SPACE = "(?m)^\\s*\\d+\\.?\\s+";
    private static final String NUMBER_DOT_MAYBESPACE = "(?m)^\\s*\\d+\\.\\s*";
    private static final String NUMBER_IN_PARENTHESIS = "(?m)^\\s*[\\(|\\[]\\s*\\d+\\s*[\\)|\\]]\\s*";
    
    /**
     * (?m) lets ^ match after each line break, and the alternatives are tried left to right at
     * each line start. So "12. Smith" loses "12. ", "3.Doe" loses "3." through the second pattern,
     * and "[12] Smith" loses "[12] ".
     */
    private static final String ALL_PATTERNS = NUMBER_MAYBEDOT_SPACE + "|" + NUMBER_DOT_MAYBESPACE + "|" + NUMBER_IN_PARENTHESIS;
    
    @Override
    protected String processInternal(String inputText) {
        return inputText.replaceAll(ALL_PATTERNS , "");
    }

    @Override
    protected ReferenceFormatUI getSupportedFormat() {
        return ReferenceFormatUI.TEXT;
    }

    @Override
    protected ReferenceInputType getSupportedInputType() {
        return ReferenceInputType.TEXT;
    }
}

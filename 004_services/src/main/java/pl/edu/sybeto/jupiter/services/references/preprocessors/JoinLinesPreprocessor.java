package pl.edu.sybeto.jupiter.services.references.preprocessors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormatUI;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceInputType;

/**
 * Blocks of text with lines separated with a single line break 
 * are usually meant to be single reference.  
 * 
 * Two or more consecutive line breaks mark separate references.<br>
 * Line breaks inside reference block are replaced with single whitespace.
 *  
 *
 */
@Component
@Order(1)
public class JoinLinesPreprocessor extends AbstractPreprocessor {

    /**
     * Example: "a\nb\n\nc" becomes "a b\nc", and several blank lines in a row still give a single
     * newline.
     */
    @Override
    protected String processInternal(String inputText) {
        // The -1 limit keeps trailing empty strings; \R matches any line break, including \r\n.
        String[] rows = inputText.split("\\R", -1);
        
        StringBuilder result = new StringBuilder();
        
        boolean inline = false;
        for(String row : rows) {
            if (StringUtils.isNotBlank(row)) {
                inline = true;
                // Trailing whitespace is stripped so each row is followed by exactly one separator
                // space.
                result.append(StringUtils.stripEnd(row, null));
                result.append(" ");
            } else if (inline) {
                inline = false;
                // Swaps the separator space after a finished block for a newline.
                result.deleteCharAt(result.length()-1);
                result.append("\n");
            }
        }
        // Drops the trailing space after the last block; leading blank rows add nothing.
        if (inline) {
            result.deleteCharAt(result.length()-1);
        }
        
        return result.toString();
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

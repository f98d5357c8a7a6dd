/*
 * Base for reference-text preprocessors: a subclass runs only when the input's format and input
 * type both equal the ones it declares, and its processInternal step is called only for non-blank
 * text.
 */
package pl.edu.sybeto.jupiter.services.references.preprocessors;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormatUI;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceInputType;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferencesInput;
import pl.edu.sybeto.jupiter.services.api.model.reference.preprocessors.ReferencePreprocessor;

public abstract class AbstractPreprocessor implements ReferencePreprocessor {

    @Override
    public boolean isApplicableFor(ReferencesInput input) {
        return input.getFormat() == getSupportedFormat()
                && input.getInputType() == getSupportedInputType();
    }

    
    @Override
    public String process(String input) {
        // Null, empty or whitespace-only text is returned unchanged, so subclasses need not guard
        // against it.
        if (StringUtils.isNotBlank(input)) {
            return processInternal(input);
        } else {
            return input;
        }
    }

    protected abstract String processInternal(String input);

    protected abstract ReferenceFormatUI getSupportedFormat();
    
    protected abstract ReferenceInputType getSupportedInputType();
}

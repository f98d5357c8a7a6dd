/*
 * Requires at least one element name. Each name needs non-blank text, a type that is an exact
 * DocumentNameTypes constant name, and a determined language. No two names may share both language
 * and type.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.enums.DocumentNameTypes;
import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;

@Component
public class ElementNameValidator extends AbstractYElementValidator {

    @Override
    protected void validate(YElement yElement) {
        List<YName> names = yElement.getNames();
        if (CollectionUtils.isEmpty(names)) {
            throw new ValidationException("YElement.names is empty");
        }
        names.forEach(this::validate);
        // The key joins the language name and the type into one string, so two names with the same
        // language and type give one key. For example, three names where two match give a set of 2
        // against a size of 3.
        int uniqueCount = names.stream().map((YName name) -> name.getLanguage().getName() + name.getType()).collect(Collectors.toSet()).size();
        if (uniqueCount != names.size()) {
            throw new ValidationException("YElement.names language, type pair duplication");
        }
    }

    private void validate(YName name) {
        if (StringUtils.isBlank(YModelUtils.yRichTextToString(name.getRichText()))) {
            throw new ValidationException("YName.text is empty");
        }
        if (StringUtils.isBlank(name.getType())) {
            throw new ValidationException("YName.type is empty");
        }
        // valueOf is case-sensitive, so a type that is not an exact constant name throws
        // IllegalArgumentException and is reported as unsupported.
        try {
            DocumentNameTypes.valueOf(name.getType());
        } catch (IllegalArgumentException e) {
            throw new ValidationException("YName.type is not supported");
        }
        if (name.getLanguage().equals(YLanguage.Undetermined)) {
            throw new ValidationException("YName.language is not supported");
        }
    }

}

/*
 * Requires each description to have non-blank text, the type "abstract" and a determined language,
 * then allows at most one description per language.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;

@Component
public class ElementDescriptionsValidator extends AbstractYElementValidator {

    /**
     * Only one type is accepted, and membership is exact string equality.
     */
    private static final List<String> SUPPORTED_TYPES = Arrays.asList(new String[]{"abstract"});

    @Override
    protected void validate(YElement yElement) {
        List<YDescription> descriptions = yElement.getDescriptions();
        descriptions.forEach(this::validate);
        // Languages are gathered into a set. Two abstracts in the same language give a set smaller
        // than the list and are rejected, while abstracts in different languages pass.
        final int uniqueLanguages = descriptions.stream()
                                                   .map((YDescription desc) -> desc.getLanguage())
                                                   .collect(Collectors.toSet()).size();
        if (uniqueLanguages != descriptions.size()) {
            throw new ValidationException("YElement.descriptions language duplication");
        }
    }

    private void validate(YDescription description) {
        if (StringUtils.isBlank(YModelUtils.yRichTextToString(description.getRichText()))) {
            throw new ValidationException("YDescription.text is empty");
        }
        if (StringUtils.isBlank(description.getType())) {
            throw new ValidationException("YDescription.type is empty");
        }
        if (!SUPPORTED_TYPES.contains(description.getType())) {
            throw new ValidationException("YDescription.type is not supported");
        }
        // An abstract with an undetermined language is refused, even when it is the only
        // description.
        if (description.getLanguage().equals(YLanguage.Undetermined)) {
            throw new ValidationException("YDescription.language is not supported");
        }
    }

}

/*
 * Requires each attribute of the element to have a non-blank value and a non-blank key, stopping
 * at the first attribute that fails.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;

@Component
public class ElementAttributesValidator extends AbstractYElementValidator {

    @Override
    protected void validate(YElement yElement) {
        List<YAttribute> attributes = yElement.getAttributes();
        attributes.forEach(this::validate);
    }

    private void validate(YAttribute attribute) {
        // The rich value is flattened to a string before the blank test, so whitespace-only
        // content is rejected.
        if (StringUtils.isBlank(YModelUtils.yRichTextToString(attribute.getRichValue()))) {
            throw new ValidationException("YAttribute.text is empty");
        }
        // The key is checked after the value, so an attribute missing both reports the empty text.
        if (StringUtils.isBlank(attribute.getKey())) {
            throw new ValidationException("YAttribute.type is empty");
        }

    }
}

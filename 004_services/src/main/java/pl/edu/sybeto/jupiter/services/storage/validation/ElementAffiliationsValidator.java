/*
 * Requires each affiliation of the element to have non-blank text and a non-blank id. The ids
 * matter because contributor validation matches affiliation references against them.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;

@Component
public class ElementAffiliationsValidator extends AbstractYElementValidator {

    @Override
    protected void validate(YElement yElement) {
        List<YAffiliation> affs = yElement.getAffiliations();
        affs.forEach(this::validate);
    }

    private void validate(YAffiliation aff) {
        // The text is flattened to a plain string first, so rich text that holds only whitespace
        // counts as empty.
        if (StringUtils.isBlank(YModelUtils.yRichTextToString(aff.getRichText()))) {
            throw new ValidationException("YAffiliation.text is empty");
        }
        if (StringUtils.isBlank(aff.getId())) {
            throw new ValidationException("YAffiliation.id  is empty");
        }
    }

}

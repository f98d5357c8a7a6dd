/*
 * Requires an element at the article level of its default structure to list at least one language.
 * It rejects any null entry in the language list at every level.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

@Component
public class ElementLanguagesValidator extends AbstractYElementValidator {

    @Override
    protected void validate(YElement yElement) {
        List<YLanguage> languages = yElement.getLanguages();
        // For any other level an empty list passes. The structure level is read only when the list
        // is empty.
        if (CollectionUtils.isEmpty(languages) && "bwmeta1.level.hierarchy_Journal_Article".equals(YModelUtils.getDefaultStructure(yElement).getCurrent().getLevel())) {
            throw new ValidationException("YElement.languages is empty");
        }

        languages.forEach(this::validate);
    }

    private void validate(YLanguage language) {
        if (language == null) {
            throw new ValidationException("YElement.language is null");
        }
    }

}

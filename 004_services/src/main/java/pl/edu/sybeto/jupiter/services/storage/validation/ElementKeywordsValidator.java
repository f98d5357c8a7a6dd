/*
 * Checks the element's tag lists: each must hold at least one value, every value must be
 * non-blank, the type must be "keyword" and the language must be determined. The lists must then
 * have distinct languages, so all keywords in one language sit in a single list.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;

@Component
public class ElementKeywordsValidator extends AbstractYElementValidator {

    private static final List<String> SUPPORTED_TYPES = Arrays.asList(new String[]{"keyword"});

    @Override
    protected void validate(YElement yElement) {
        List<YTagList> tagLists = yElement.getTagLists();
        tagLists.forEach(this::validate);
        // This runs after each list passes. For example, two lists in the same language give one
        // distinct language against a size of 2 and are rejected.
        final int uniqueCount = tagLists.stream().map((YTagList tagList) -> tagList.getLanguage()).collect(Collectors.toSet()).size();
        if (uniqueCount != tagLists.size()) {
            throw new ValidationException("YElement.tagLists language duplication");
        }
    }

    /**
     * Each value is flattened to a plain string, so a whitespace-only keyword is rejected.
     */
    private void validate(YRichText text) {
        if (StringUtils.isBlank(YModelUtils.yRichTextToString(text))) {
            throw new ValidationException("YTagList.text is empty");
        }
    }

    private void validate(YTagList tagList) {
        // Emptiness is checked before the values are walked, so a list with no values fails here
        // instead of passing through an empty forEach.
        if (CollectionUtils.isEmpty(tagList.getRichValues())) {
            throw new ValidationException("YTagList.values is empty");
        }
        tagList.getRichValues().forEach(this::validate);
        if (StringUtils.isBlank(tagList.getType())) {
            throw new ValidationException("YTagList.type is empty");
        }
        if (!SUPPORTED_TYPES.contains(tagList.getType())) {
            throw new ValidationException("YTagList.type is not supported");
        }
        if (tagList.getLanguage().equals(YLanguage.Undetermined)) {
            throw new ValidationException("YTagList.language is not supported");
        }
    }

}

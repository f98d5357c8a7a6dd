/*
 * Rejects a YElement whose relations fail a per-relation check. Each relation must carry at least
 * one attribute and a non-blank type that is among the constants of RelationTypes.relationTypes.
 * The public validate walks the element's relations, and the private overload throws
 * ValidationException at the first failing relation, so later relations are not examined.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.constants.RelationTypes;

@Component
public class ElementRelationsValidator extends AbstractYElementValidator {

    private static final List<String> SUPPORTED_TYPES = RelationTypes.relationTypes.getConstants();

    @Override
    protected void validate(YElement yElement) {
        List<YRelation> relations = yElement.getRelations();
        relations.forEach(this::validate);
    }

    private void validate(YRelation relation) {
        if (CollectionUtils.isEmpty(relation.getAttributes())) {
            throw new ValidationException("YRelation attributes is empty");
        }
        if (StringUtils.isBlank(relation.getType())) {
            throw new ValidationException("YRelation.type is empty");
        }
        // Blank is tested first, so an empty type gets its own message instead of the
        // unsupported-type one.
        if (!SUPPORTED_TYPES.contains(relation.getType())) {
            throw new ValidationException("YRelation.type is not supported");
        }
    }
}

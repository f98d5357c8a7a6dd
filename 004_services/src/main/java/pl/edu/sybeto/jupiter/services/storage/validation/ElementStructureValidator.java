/*
 * Checks the hierarchy structures of a YElement. There must be at least one structure. Each must
 * name a supported hierarchy and a current level, and a structure without a parent must sit at the
 * top level. No hierarchy may appear twice. Supported levels are the levels of the DocumentType
 * values marked as hierarchies. The supported hierarchy list holds a single entry, so any element
 * with two structures that pass the per-structure checks fails the duplication check.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

@Component
@Order
public class ElementStructureValidator extends AbstractYElementValidator {

    private static final List<String> SUPPORTED_HIERARCHIES = Arrays.asList("bwmeta1.hierarchy-class.hierarchy_Journal");
    private static final List<String> SUPPORTED_HIERARCHIES_LEVELS = Arrays.stream(DocumentType.values())
            .filter(DocumentType::isHierarchy)
            .map(DocumentType::getLevel)
            .collect(Collectors.toList());
    private static final List<String> TOP_LEVELS = Arrays.asList("bwmeta1.level.hierarchy_Journal_Journal");

    @Override
    protected void validate(YElement yElement) {
        List<YStructure> structures = yElement.getStructures();
        if (CollectionUtils.isEmpty(structures)) {
            throw new ValidationException("YElement.structures is empty");
        }
        structures.forEach(this::validate);
        // Every structure has already passed its own checks at this point. For example, two
        // structures with the same hierarchy give a set of 1 against a list of 2 and are rejected.
        int uniqueCount = structures.stream().map(YStructure::getHierarchy).collect(Collectors.toSet()).size();
        if (uniqueCount != structures.size()) {
            throw new ValidationException("YElement.structures.hierarchy duplication");
        }
    }

    private void validate(YStructure structure) {
        if (!SUPPORTED_HIERARCHIES.contains(structure.getHierarchy())) {
            throw new ValidationException("YStructure.hierarchy is not supported");
        }
        // This null check must come before the level checks below, which dereference current.
        if (structure.getCurrent() == null) {
            throw new ValidationException("YStructure.current is empty");
        }
        YAncestor ancestor = structure.getParent();
        if (ancestor == null && !TOP_LEVELS.contains(structure.getCurrent().getLevel())) {
            throw new ValidationException("YStructure.ancestor is empty and YStructure.current is not top level");
        }
        if (!SUPPORTED_HIERARCHIES_LEVELS.contains(structure.getCurrent().getLevel())) {
            throw new ValidationException("YStructure.current.level is not supported");
        }
    }
}

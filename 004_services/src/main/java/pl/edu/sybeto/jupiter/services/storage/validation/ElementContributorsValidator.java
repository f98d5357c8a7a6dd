/*
 * Checks the element's contributors: each needs valid names, a supported role, and affiliation
 * references that point at ids of the element's own affiliations. Each name needs non-blank text
 * and a type that is an exact AuthorNameTypes constant name. After every contributor passes,
 * non-blank identities must be unique across the list.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.enums.AuthorNameTypes;
import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.constants.ContributorRoles;
import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;

@Component
public class ElementContributorsValidator extends AbstractYElementValidator {

    /**
     * The role list is read once from the ContributorRoles constants, and membership uses exact
     * string equality.
     */
    private static final List<String> SUPPORTED_ROLES = ContributorRoles.CONTRIBUTOR_ROLES.getConstants();

    @Override
    protected void validate(YElement yElement) {
        List<YContributor> contributors = yElement.getContributors();
        // The ids are collected once, so every contributor's references are tested against the
        // same list.
        List<String> affiliationsIds = yElement.getAffiliations()
                                               .stream()
                                               .map(YAffiliation::getId)
                                               .collect(Collectors.toList());
        contributors.forEach((YContributor contr) -> validate(contr, affiliationsIds));
        // Identities are streamed twice, once into a set and once counted. For example, identities
        // "a", "a" and one blank give a set of 1 against a count of 2, so the duplicate is
        // rejected. Contributors with blank identities never clash.
        final int uniqueIdentitiesCount = contributorsIdentitiesStream(contributors).collect(Collectors.toSet()).size();
        int identitiesCount = (int) contributorsIdentitiesStream(contributors).count();
        if (uniqueIdentitiesCount != identitiesCount) {
            throw new ValidationException("YElement.contributors identity duplication");
        }
    }

    private Stream<String> contributorsIdentitiesStream(List<YContributor> contributors) {
        return contributors.stream()
                           .map(YContributor::getIdentity)
                           .filter(StringUtils::isNotBlank);
    }

    private void validate(YName name) {
        if (StringUtils.isBlank(YModelUtils.yRichTextToString(name.getRichText()))) {
            throw new ValidationException("YContributor.name.text is empty");
        }
        if (StringUtils.isBlank(name.getType())) {
            throw new ValidationException("YContributor.name.type is empty");
        }

        // valueOf needs the exact, case-sensitive constant name, and its IllegalArgumentException
        // becomes a ValidationException. The blank check above keeps null away from valueOf.
        try {
            AuthorNameTypes.valueOf(name.getType());
        } catch (IllegalArgumentException e) {
            throw new ValidationException("YContributor.name.type is not supported");
        }
    }

    private void validate(YContributor contributor, List<String> affiliations) {
        if (CollectionUtils.isEmpty(contributor.getNames())) {
            throw new ValidationException("YContributor.names is empty");
        }
        contributor.getNames().forEach(this::validate);

        if (StringUtils.isBlank(contributor.getRole())) {
            throw new ValidationException("YContributor.role is empty");
        }
        if (!SUPPORTED_ROLES.contains(contributor.getRole())) {
            throw new ValidationException("YContributor.role is not supported");
        }

        // A contributor with no references passes, because allMatch on an empty stream is true. A
        // reference "aff2" fails when the element's only affiliation id is "aff1".
        if (!contributor.getAffiliationRefs().stream().allMatch(affiliations::contains)) {
            throw new ValidationException("YContributor.affiliation not matched in YElement.affiliations.id");
        }
    }
}

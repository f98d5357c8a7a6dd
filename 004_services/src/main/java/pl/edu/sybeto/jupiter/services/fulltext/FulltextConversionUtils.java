/*
 * Turns the fulltext rows that the look-ups find (affiliations, authors, institutions) into Y
 * model objects. Name, attribute and id rows become typed names, attributes and scheme/value ids.
 * Authors and institutions both go through toYContributor, then carry their affiliations, each
 * converted by toYAffiliation. The first id of every object built here is the JUPITER id of its
 * own row, and the stored ids follow it.
 */
package pl.edu.sybeto.jupiter.services.fulltext;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import pl.edu.sybeto.jupiter.services.api.model.fulltext.ContributorWithAffiliations;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AffiliationEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.InstitutionEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.KeyValueEntity;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

/**
 * The fulltext entities that the look-ups find, as the Y model objects they were made from. Each
 * carries its row's id in the bwmeta1.id-class.JUPITER scheme, by which a later import of it finds
 * the same row again.
 */
final class FulltextConversionUtils {

    /**
     * Only static helpers; no instance is ever made.
     */
    private FulltextConversionUtils() {
    }

    static YAffiliation toYAffiliation(AffiliationEntity entity) {
        // The affiliation's single stored name becomes its text.
        YAffiliation affiliation = new YAffiliation().setText(new YRichText(entity.getName()));
        // Added before the stored ids, so the JUPITER id always heads the id list.
        affiliation.getIds().add(jupiterId(entity));
        entity.getAttributes().forEach(att -> affiliation.getAttributes().add(new YAttribute(att.getName(), att.getValue())));
        // Affiliation attributes and ids come from key/value rows: the key becomes the attribute
        // name or the id scheme.
        affiliation.getIds().addAll(toYIds(entity.getIds()));
        return affiliation;
    }

    static ContributorWithAffiliations toContributor(AuthorEntity entity) {
        // Authors are marked as persons; institutions, built from the same helper, stay
        // non-person.
        YContributor author = toYContributor(entity, entity.getNames(), entity.getAttributes(), entity.getIds()).setPerson(true);
        // The author's linked affiliations go along as plain affiliations, without their own
        // authors.
        return new ContributorWithAffiliations(author, toYAffiliations(entity.getAffiliations()));
    }

    /**
     * Only the canonical names of an institution are kept; the name it is stored under stands for
     * them when it has none.
     */
    static ContributorWithAffiliations institutionToContributor(InstitutionEntity entity) {
        YContributor institution = toYContributor(entity, entity.getNames(), entity.getAttributes(), entity.getIds());
        // The list is empty only when the entity has no name rows at all. Then the row's own name
        // is added with type "canonical", so an institution always has at least one name.
        if (institution.getNames().isEmpty()) {
            institution.addName(new YName(entity.getName()).setType("canonical"));
        }
        return new ContributorWithAffiliations(institution, toYAffiliations(entity.getAffiliations()));
    }

    private static YContributor toYContributor(BaseEntity entity, List<? extends KeyValueEntity<?>> names,
            List<? extends KeyValueEntity<?>> attributes, List<? extends KeyValueEntity<?>> ids) {
        YContributor contributor = new YContributor();
        // Each name row's key is the name type and its value the text: a row ("canonical", X)
        // gives YName X of type canonical.
        names.forEach(name -> contributor.addName(new YName(name.getValue()).setType(name.getName())));
        attributes.forEach(att -> contributor.getAttributes().add(new YAttribute(att.getName(), att.getValue())));
        // Same order as for affiliations: the JUPITER id first, then the stored ids.
        contributor.getIds().add(jupiterId(entity));
        contributor.getIds().addAll(toYIds(ids));
        return contributor;
    }

    private static List<YAffiliation> toYAffiliations(Set<AffiliationEntity> affiliations) {
        // The list follows the set's iteration order, which a Set does not fix, so callers must
        // not rely on affiliation order.
        return affiliations.stream().map(FulltextConversionUtils::toYAffiliation).collect(Collectors.toList());
    }

    private static List<YId> toYIds(List<? extends KeyValueEntity<?>> ids) {
        // Key becomes scheme and value becomes value: a row ("orcid", "0000-0001") gives a YId
        // with scheme orcid and value 0000-0001.
        return ids.stream().map(id -> new YId().setScheme(id.getName()).setValue(id.getValue())).collect(Collectors.toList());
    }

    private static YId jupiterId(BaseEntity entity) {
        // The database id is written as a decimal string, e.g. 42 gives "42", under the JUPITER
        // scheme that the import side matches on.
        return new YId().setScheme(ContributorFulltextServiceBase.JUPITER_ID).setValue(String.valueOf(entity.getId()));
    }

}

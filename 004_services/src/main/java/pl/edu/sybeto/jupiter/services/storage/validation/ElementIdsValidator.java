/*
 * Checks the element's identifiers: each needs a non-blank value and a scheme from a fixed list,
 * and no scheme may appear twice. An element whose default structure is at the journal level must
 * carry at least one identifier. Elements at other levels may have none.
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
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

/**
 * Validation of YElement.ids
 */
@Component
public class ElementIdsValidator extends AbstractYElementValidator {

    /**
     * Accepted schemes are matched by exact, case-sensitive string equality. A new identifier kind
     * is accepted only once its scheme string is added here.
     */
    private static final List<String> SUPPORTED_SCHEMAS = Arrays.asList(new String[]{
            "bwmeta1.id-class.DOI",
            "bwmeta1.id-class.ISSN",
            "bwmeta1.id-class.ISBN",
            "bwmeta1.id-class.EISBN",
            "bwmeta1.id-class.ISSNLinking",
            "bwmeta1.id-class.EISSN",
            "bwmeta1.id-class.SPIN",
            "bwmeta1.id-class.CODEN",
            "bwmeta1.id-class.Springer",
            "bwmeta1.id-class.YADDA",
            "bwmeta1.id-class.PMID",
            "bwmeta1.id-class.IEEE-AmsId",
            "bwmeta1.id-class.Elsevier",
            "bwmeta1.id-class.CEJSH",
            "bwmeta1.id-class.Zbl",
            "bwmeta1.id-class.MR",
            "bwmeta1.id-class.eudml-id",
            "bwmeta1.id-class.cedram-id",
            "bwmeta1.id-class.polindex",
            "bwmeta1.id-class.lccn",
            "bwmeta1.id-class.URI",
            "bwmeta1.id-class.ORCID",
            "bwmeta1.id-class.MML",
            "bwmeta1.id-class.BWMETA1",
            "bwmeta1.id-class.mhp",
            "bwmeta1.id-class.baztechImport",
            "bwmeta1.id-class.ovidImport",
            "bwmeta1.id-class.ICM",
            "bwmeta1.id-class.SpringerImport",
            "bwmeta1.id-class.BazTech"
    });

    @Override
    protected void validate(YElement yElement) {
        List<YId> ids = yElement.getIds();
        // The empty check comes first in the condition, so the structure level is read only when
        // there are no ids. An empty list at any other level passes.
        if (CollectionUtils.isEmpty(ids) && "bwmeta1.level.hierarchy_Journal_Journal".equals(YModelUtils.getDefaultStructure(yElement).getCurrent().getLevel()))  {
            throw new ValidationException("YElement is JOURNAL and YElement.ids is empty");
        }

        ids.forEach(this::validate);
        // This runs after every id passes. For example, two DOI ids give one distinct scheme
        // against a list size of 2 and are rejected, so an element holds at most one id per
        // scheme.
        final int uniqueCount = ids.stream().map((YId id) -> id.getScheme()).collect(Collectors.toSet()).size();
        if (uniqueCount != ids.size()) {
            throw new ValidationException("YElement.ids schema duplication");
        }
    }

    private void validate(YId id) {
        // The value is checked before the scheme, so an id missing both reports the empty value.
        if (StringUtils.isBlank(id.getValue())) {
            throw new ValidationException("YId.value is empty");
        }
        if (StringUtils.isBlank(id.getScheme())) {
            throw new ValidationException("YId.schema is empty");
        }
        if (!SUPPORTED_SCHEMAS.contains(id.getScheme())) {
            throw new ValidationException("YId.schema is not supported");
        }
    }

}

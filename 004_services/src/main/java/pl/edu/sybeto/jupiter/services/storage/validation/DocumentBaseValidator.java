/*
 * Rejects a document whose element is missing, or whose identifier is blank or differs from the
 * element's own id. Its lowest @Order value makes Spring put it first in the injected validator
 * list. Later validators can then read the element and identifier without checking them again.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;

/**
 * Basic validation of document
 */
@Component
@Order(Integer.MIN_VALUE)
public class DocumentBaseValidator implements DocumentValidator {

    @Override
    public final void validate(CurrentDocumentBean document) {
        if (document.getyElement() == null) {
            throw new ValidationException("CurrentDocumentBean.element is null");
        }
        if (StringUtils.isBlank(document.getIdentifier())) {
            throw new ValidationException("CurrentDocumentBean.identifier is empty");
        }
        if (StringUtils.isBlank(document.getyElement().getId())) {
            throw new ValidationException("YElement.id is empty");
        }
        // The comparison is exact and case-sensitive, and both sides are already known to be
        // non-blank at this point.
        if (!StringUtils.equals(document.getIdentifier(), document.getyElement().getId())) {
            throw new ValidationException("CurrentDocumentBean.identifier not equals YElement.id");
        }

    }
}

/*
 * Requires the document to name a dataset that the user group service can resolve to a database;
 * either failure ends validation with an exception.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.jupiter.services.userGroup.InternalJupiterUserGroupService;

/**
 * Validate dataset attribute of document
 */
@Component
public class DocumentDatasetValidator implements DocumentValidator {

    /**
     * Injected by Spring and used only to look up the database for the dataset.
     */
    @Autowired
    private InternalJupiterUserGroupService groupService;

    @Override
    public final void validate(CurrentDocumentBean document) {
        if (StringUtils.isBlank(document.getDataset())) {
            throw new ValidationException("CurrentDocumentBean.dataset is empty");
        }
        // A null lookup result is treated as an unknown dataset. The blank check above keeps blank
        // dataset names from reaching the service.
        if (groupService.findDatabaseByDataset(document.getDataset()) == null) {
            throw new ValidationException("CurrentDocumentBean.dataset not found in UserGroupService");
        }
    }

}

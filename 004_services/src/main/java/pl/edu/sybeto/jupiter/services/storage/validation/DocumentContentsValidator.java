/*
 * Checks each content entry of the element: it must be a file rather than a directory, with a
 * non-blank default name and exactly one location. A local location must also equal the location
 * of one of the document's attachments, which ties the element's file list to the attached files.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.util.YContentUtils;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

/**
 * Validate YElement.contents and relation to attachments
 */
@Component
public class DocumentContentsValidator implements DocumentValidator {

    @Override
    public final void validate(CurrentDocumentBean document) {
        List<YContentEntry> entries = document.getyElement().getContents();
        // The first failing entry throws out of the lambda and ends the loop, so later entries are
        // not checked.
        entries.forEach((YContentEntry entry) -> {
            if (entry instanceof YContentDirectory) {
                throw new ValidationException("YContentEntry is directory");
            }
            YContentFile file = (YContentFile) entry;
            if (StringUtils.isBlank(YModelUtils.getDefaultName(file))) {
                throw new ValidationException("YContentFile.name is empty");
            }
            if (CollectionUtils.isEmpty(file.getLocations())) {
                throw new ValidationException("YContentFile.locations is empty");
            }
            if(file.getLocations().size() > 1) {
                throw new ValidationException("YContentFile.locations.size() > 1");
            }

            // The two checks above leave exactly one location, so index 0 is the only one.
            String location = file.getLocations().get(0);
            // Remote locations skip the attachment lookup. A local location such as "file.pdf"
            // passes only if some attachment's location equals "file.pdf" exactly.
            if (!YContentUtils.isRemote(location)
                    && !document.getAttachments().stream()
                                                 .map(DocumentAttachmentBean::getLocation)
                                                 .anyMatch(location::equals)) {
                throw new ValidationException("YContentFile does not have matching attachment is CurrentDocumentBean");
            }
        });

    }
}

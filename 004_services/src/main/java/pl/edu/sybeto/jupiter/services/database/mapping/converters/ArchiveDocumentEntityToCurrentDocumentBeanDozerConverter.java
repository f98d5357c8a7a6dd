package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;

/**
 * {@link DozerConverter} for the archive version of a current document: {@link ArchiveDocumentEntity}
 * to {@link CurrentDocumentBean}. The bean's id is the current document's, its archive id the
 * version's; a bean mapped back makes a new version.
 */
@Component
public class ArchiveDocumentEntityToCurrentDocumentBeanDozerConverter extends YElementDocumentToEntityDozerConverter<CurrentDocumentBean> {

    protected ArchiveDocumentEntityToCurrentDocumentBeanDozerConverter() {
        super(CurrentDocumentBean.class, false);
    }

    @Override
    protected void copyFieldsInternal(CurrentDocumentBean source, ArchiveDocumentEntity destination) {
    }

    @Override
    protected void copyFieldsInternal(ArchiveDocumentEntity source, CurrentDocumentBean destination) {
        // The version's id goes to archiveId. When mapped through
        // CurrentDocumentEntityToBeanDozerConverter, the bean's id is set to the current
        // document's id afterwards.
        destination.setArchiveId(source.getId());
    }

    @Override
    protected Long getExistingArchiveEntityId(CurrentDocumentBean source) {
        // Read from archiveId, not from id, because id belongs to the current document.
        return source.getArchiveId();
    }
}

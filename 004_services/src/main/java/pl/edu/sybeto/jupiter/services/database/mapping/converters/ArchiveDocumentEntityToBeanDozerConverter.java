package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;

/**
 * {@link DozerConverter} for {@link ArchiveDocumentEntity} to {@link ArchiveDocumentBean} mapping. The
 * bean's id is the id of its archive version; a bean mapped back makes a new version.
 */
@Component
public class ArchiveDocumentEntityToBeanDozerConverter extends YElementDocumentToEntityDozerConverter<ArchiveDocumentBean> {

    protected ArchiveDocumentEntityToBeanDozerConverter() {
        // false means no stored entity is loaded by the bean's id. getExistingArchiveEntityId
        // names the version instead.
        super(ArchiveDocumentBean.class, false);
    }

    /**
     * No fields beyond those the base class copies, in either direction.
     */
    @Override
    protected void copyFieldsInternal(ArchiveDocumentBean source, ArchiveDocumentEntity destination) {
    }

    @Override
    protected void copyFieldsInternal(ArchiveDocumentEntity source, ArchiveDocumentBean destination) {
    }

    @Override
    protected Long getExistingArchiveEntityId(ArchiveDocumentBean source) {
        // The bean's id is its archive version's id, unlike CurrentDocumentBean, where it is the
        // current document's.
        return source.getId();
    }
}

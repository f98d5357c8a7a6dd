package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;

/**
 * {@link DozerConverter} from {@link CurrentDocumentEntity} to {@link DocumentReferenceBean}: the
 * reference of its archive version with the current document's id and version. References are
 * never mapped back.
 */
@Component
public class CurrentDocumentEntityToReferenceDozerConverter extends EntityToBeanDozerConverter<CurrentDocumentEntity, DocumentReferenceBean> {

    protected CurrentDocumentEntityToReferenceDozerConverter() {
        super(CurrentDocumentEntity.class, DocumentReferenceBean.class, false);
    }

    @Override
    protected void copyFields(CurrentDocumentEntity source, DocumentReferenceBean destination) {
        // The archive's reference carries the version's id. Setting id and version after it makes
        // the reference point at the current document.
        mapper.map(source.getArchive(), destination);
        destination.setId(source.getId());
        destination.setVersion(source.getVersion());
    }
}

package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;

/**
 * {@link DozerConverter} from {@link ArchiveDocumentEntity} to a {@link DocumentReferenceBean} of the
 * class asked for (an {@link ArchiveDocumentReferenceBean} also gets its current document's id).
 * References are never mapped back.
 */
@Component
public class ArchiveDocumentEntityToReferenceDozerConverter extends EntityToBeanDozerConverter<ArchiveDocumentEntity, DocumentReferenceBean> {

    protected ArchiveDocumentEntityToReferenceDozerConverter() {
        super(ArchiveDocumentEntity.class, DocumentReferenceBean.class, false);
    }

    /**
     * Creates the reference as the class asked for, which may be a subclass of the one this
     * converter is declared with.
     */
    @Override
    public Object convert(Object existingDestinationFieldValue, Object sourceFieldValue, Class<?> destinationClass, Class<?> sourceClass) {
        // Dozer passes null when the destination field is empty. Creating the requested class here
        // keeps a subclass such as ArchiveDocumentReferenceBean, so the instanceof check in
        // copyFields can see it. A null source gets no instance.
        if (existingDestinationFieldValue == null && sourceFieldValue != null && DocumentReferenceBean.class.isAssignableFrom(destinationClass)) {
            existingDestinationFieldValue = BeanUtils.instantiateClass(destinationClass);
        }
        return super.convert(existingDestinationFieldValue, sourceFieldValue, destinationClass, sourceClass);
    }

    @Override
    protected void copyFields(ArchiveDocumentEntity source, DocumentReferenceBean destination) {
        // The base goes first and the archive's properties second, so a property both have, id
        // included, ends with the archive's value.
        mapper.map(source.getBase(), destination);
        // name, parents, removed and synced flags; for archive references also state and date
        BeanUtils.copyProperties(source, destination);
        // getCurrent is null for a version no current document points at; currentDocumentId is
        // then left as it was.
        if (destination instanceof ArchiveDocumentReferenceBean && source.getCurrent() != null) {
            ((ArchiveDocumentReferenceBean) destination).setCurrentDocumentId(source.getCurrent().getId());
        }
    }
}

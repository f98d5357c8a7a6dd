package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.BaseDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;

/**
 * {@link DozerConverter} for {@link BaseDocumentEntity} to {@link BaseDocumentDataBean} mapping: the
 * identifier, type, dataset and source of a document. The bean side is filled in place, so it is
 * mapped onto an existing bean.
 */
@Component
public class BaseDocumentBeanToEntityDozerConverter extends EntityToBeanDozerConverter<BaseDocumentEntity, BaseDocumentDataBean> {

    @Autowired
    private BaseDocumentRepository baseDocumentRepository;

    @Autowired
    private JupiterUserGroupRepository groupRepository;

    /**
     * The id of a document bean belongs to its current or archive version, never to its base, so
     * no base is looked up by it.
     */
    protected BaseDocumentBeanToEntityDozerConverter() {
        super(BaseDocumentEntity.class, BaseDocumentDataBean.class, false);
    }

    /**
     * A document has one base: a bean whose identifier is already stored maps to that base
     * unchanged, so its identifier, type and database stay as they were.
     */
    @Override
    public BaseDocumentEntity convertFrom(BaseDocumentDataBean source, BaseDocumentEntity destination) {
        // A bean without an identifier, or with one not stored yet, gets a new base filled from
        // its fields.
        if (source != null && source.getIdentifier() != null) {
            // IDENTIFIER is a unique column, so at most one base matches. The bean's other fields
            // are then ignored.
            BaseDocumentEntity existingEntity = baseDocumentRepository.findByIdentifier(source.getIdentifier());
            if (existingEntity != null) {
                return existingEntity;
            }
        }
        return super.convertFrom(source, destination);
    }

    @Override
    protected void copyFields(BaseDocumentDataBean source, BaseDocumentEntity destination) {
        // identifier, type and, for beans that have it, source
        BeanUtils.copyProperties(source, destination, "id");
        // The database is looked up by dataset rather than copied from the bean.
        destination.setDatabase(groupRepository.findByDataset(source.getDataset()));
    }

    @Override
    protected void copyFields(BaseDocumentEntity source, BaseDocumentDataBean destination) {
        // "id" is skipped in both directions, because a bean's id belongs to a document version
        // and never to the base.
        BeanUtils.copyProperties(source, destination, "id");
        // A base without a database maps to a null dataset.
        destination.setDataset(source.getDatabase() != null ? source.getDatabase().getDataset() : null);
    }
}

/*
 * Hibernate Search field bridge that indexes an entity reference as the entity's numeric id, reads
 * a numeric field back from a document, and gives the id as text for queries. The database fields
 * of AffiliationEntity, AuthorEntity and InstitutionEntity use it, so that field is indexed as a
 * long rather than as analyzed text.
 */
package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import java.lang.invoke.MethodHandles;

import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.LuceneOptions;
import org.hibernate.search.bridge.TwoWayFieldBridge;
import org.hibernate.search.bridge.spi.EncodingBridge;
import org.hibernate.search.bridge.spi.IgnoreAnalyzerBridge;
import org.hibernate.search.bridge.spi.NullMarker;
import org.hibernate.search.bridge.util.impl.ToStringNullMarker;
import org.hibernate.search.metadata.NumericFieldSettingsDescriptor;
import org.hibernate.search.util.logging.impl.Log;
import org.hibernate.search.util.logging.impl.LoggerFactory;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * Class converting entity id between Long and String.
 * 
 */
public class EntityBridge implements IgnoreAnalyzerBridge, EncodingBridge, TwoWayFieldBridge {

    private static final Log LOG = LoggerFactory.make(Log.class, MethodHandles.lookup());

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public final static EntityBridge INSTANCE = new EntityBridge();

    @Override
    public void set(String name, Object value, Document document, LuceneOptions luceneOptions) {
        // A null reference adds no field. Otherwise the value must be a BaseEntity, and an entity
        // with id 42 gets 42 as a numeric field under the given name.
        if (value != null) {
            long entityId = ((BaseEntity) value).getId();
            luceneOptions.addNumericFieldToDocument(name, entityId, document);
        }
    }

    @Override
    public Object get(String name, Document document) {
        return (Long) document.getField(name).numericValue();
    }

    @Override
    public String objectToString(Object object) {
        // Null maps to null; otherwise id 42 gives "42".
        if (object == null) {
            return null;
        }
        long entityId = ((BaseEntity) object).getId();
        return String.valueOf(entityId);
    }

    @Override
    public NumericFieldSettingsDescriptor.NumericEncodingType getEncodingType() {
        return NumericFieldSettingsDescriptor.NumericEncodingType.LONG;
    }

    @Override
    public NullMarker createNullMarker(String indexNullAs) throws NumberFormatException {
        // The null token must parse as an int, e.g. "-1"; any other text raises the logged
        // invalid-null-marker exception.
        try {
            return new ToStringNullMarker(Integer.parseInt(indexNullAs));
        } catch (NumberFormatException e) {
            throw LOG.invalidNullMarkerForInteger(e);
        }
    }
}

/*
 * Dozer custom converter that returns a new DatabaseBean named after the source value. The
 * existing destination and both classes are ignored; a non-String source throws
 * ClassCastException, and a null source gives a bean with a null name.
 */
package pl.edu.sybeto.jupiter.services.integration.mapper;

import org.dozer.CustomConverter;

import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;

public class DatasetToDatabaseConverter implements CustomConverter {

    @Override
    public Object convert(Object existingDestinationFieldValue, Object sourceFieldValue, Class<?> destinationClass,
            Class<?> sourceClass) {
        DatabaseBean databaseBean = new DatabaseBean();
        databaseBean.setName((String) sourceFieldValue);
        return databaseBean;
    }

}

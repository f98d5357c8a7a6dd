package pl.edu.sybeto.jupiter.rest.client.json.converters;

import com.fasterxml.jackson.databind.util.StdConverter;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YDescription;

/**
 * Forces YDescription to explicitly set its type to "canonical" when not already set.
 *
 */
public class YDescriptionSerializingConverter extends StdConverter<YDescription, YDescription> {

    @Override
    public YDescription convert(YDescription value) {
        // A null or whitespace-only type counts as unset; the converter changes the passed object
        // itself, so a description that has been serialized keeps the "canonical" type afterwards.
        return StringUtils.isBlank(value.getType()) ?
                value.setType("canonical") :
                value;
    }
}

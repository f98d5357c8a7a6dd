package pl.edu.sybeto.jupiter.rest.client.json.converters;

import com.fasterxml.jackson.databind.util.StdConverter;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YName;

/**
 * Forces YName to explicitly set its type to "canonical" when not already set.
 *
 */
public class YNameSerializingConverter extends StdConverter<YName, YName> {

    @Override
    public YName convert(YName value) {
        // A blank or null type becomes "canonical"; this changes the YName in place instead of
        // building a copy.
        return StringUtils.isBlank(value.getType()) ?
                value.setType("canonical") :
                value;
    }

}

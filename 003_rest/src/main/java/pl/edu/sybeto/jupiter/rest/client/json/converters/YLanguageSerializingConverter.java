/*
 * Jackson converter that writes YLanguage.Undetermined as JSON null and passes every other value
 * through unchanged.
 */
package pl.edu.sybeto.jupiter.rest.client.json.converters;

import com.fasterxml.jackson.databind.util.StdConverter;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;

/**
 * Serializes {@link YLanguage#Undetermined} as null.
 *
 */
public class YLanguageSerializingConverter extends StdConverter<YLanguage, YLanguage> {

    @Override
    public YLanguage convert(YLanguage value) {
        return YLanguage.Undetermined.equals(value) ? null : value;
    }

}

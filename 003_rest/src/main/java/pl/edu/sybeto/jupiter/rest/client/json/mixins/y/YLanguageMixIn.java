/*
 * Sends YLanguage serialization through the converter that writes Undetermined as null.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import pl.edu.sybeto.jupiter.rest.client.json.converters.YLanguageSerializingConverter;

@JsonSerialize(converter = YLanguageSerializingConverter.class)
public abstract class YLanguageMixIn {

}

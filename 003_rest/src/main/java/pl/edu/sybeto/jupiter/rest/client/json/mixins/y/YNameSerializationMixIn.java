/*
 * Applies the YNameMixIn rules and, on write, gives names with a blank type the type "canonical".
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import pl.edu.sybeto.jupiter.rest.client.json.converters.YNameSerializingConverter;

@JsonSerialize(converter = YNameSerializingConverter.class)
public interface YNameSerializationMixIn extends YNameMixIn {

}

/*
 * Runs YElementConverter on every YElement before it is written, and inherits the getOneLanguage
 * ignore.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import pl.edu.sybeto.jupiter.rest.client.json.converters.YElementConverter;

@JsonSerialize(converter = YElementConverter.class)
public interface YElementMixIn extends AbstractElementInfoMixIn {

}

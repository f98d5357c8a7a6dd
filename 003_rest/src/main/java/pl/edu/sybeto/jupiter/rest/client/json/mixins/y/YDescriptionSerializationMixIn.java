/*
 * Adds a write-time converter to the YDescription creator and getText rule; the converter gives
 * descriptions with a blank type the type "canonical".
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import pl.edu.sybeto.jupiter.rest.client.json.converters.YDescriptionSerializingConverter;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

@JsonSerialize(converter = YDescriptionSerializingConverter.class)
public abstract class YDescriptionSerializationMixIn extends YDescriptionMixIn {

    /**
     * Java constructors are not inherited, so the annotated creator signature is repeated here for
     * YDescription's constructor to match; the super call only satisfies the compiler.
     */
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public YDescriptionSerializationMixIn(@JsonProperty("language") YLanguage language,
            @JsonProperty("richText") YRichText text, @JsonProperty("type") String type) {
        super(language, text, type);
    }

}

/*
 * Uses the same parts-based mapping for YRichText and adds a converter in each direction. On
 * write, the value is replaced by a new YRichText that holds only the string form from
 * YModelUtils. On read, the parsed value is rebuilt from the plain text of its first part, so
 * markup and any later parts are dropped. The creator signature must match a YRichText constructor
 * that takes the part list.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import pl.edu.sybeto.jupiter.rest.client.json.converters.YRichtextDeserializingConverter;
import pl.edu.sybeto.jupiter.rest.client.json.converters.YRichtextSerializingConverter;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

@JsonSerialize(converter = YRichtextSerializingConverter.class)
@JsonDeserialize(converter = YRichtextDeserializingConverter.class)
@JsonIgnoreProperties(value = { "empty" })
public abstract class YRichTextSerializingMixin {

    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public YRichTextSerializingMixin(@JsonProperty("parts") List<YRichText.Part> parts) {
        // do nothing
    }

    @JsonProperty("parts")
    private List<YRichText.Part> parts;

    @JsonGetter("parts")
    abstract public List<YRichText.Part> toParts();
}

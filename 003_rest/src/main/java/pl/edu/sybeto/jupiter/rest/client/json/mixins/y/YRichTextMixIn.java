/*
 * Maps YRichText to a JSON object whose only property is "parts". It is written from toParts and
 * read through the constructor that takes the part list, and the "empty" property is ignored.
 * YElementObjectMapper registers YRichTextSerializingMixin for YRichText instead of this class.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YRichText;

@JsonIgnoreProperties(value = { "empty" })
public abstract class YRichTextMixIn {

    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public YRichTextMixIn(@JsonProperty("parts") List<YRichText.Part> parts) {
        // do nothing
    }

    @JsonProperty("parts")
    private List<YRichText.Part> parts;

    @JsonGetter("parts")
    abstract public List<YRichText.Part> toParts();
    
    
}

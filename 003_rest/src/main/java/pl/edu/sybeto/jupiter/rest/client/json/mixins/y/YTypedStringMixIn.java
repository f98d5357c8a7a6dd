/*
 * Maps YTypedString to "type" and "value", with the value carried as YRichText. It is written
 * through getRichValue and read through setValue(YRichText) or the (type, value) constructor,
 * while "simpleValue" is ignored.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YTypedString;

@JsonIgnoreProperties("simpleValue")
public abstract class YTypedStringMixIn {

    /**
     * The body never runs; the signature must match a YTypedString constructor taking a String and
     * a YRichText.
     */
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public YTypedStringMixIn(@JsonProperty("type") String type, @JsonProperty("value") YRichText value) {
        //do nothing
    }

    @JsonProperty("type")
    protected String type;
    
    @JsonGetter("value")
    public abstract YRichText getRichValue();
    
    @JsonSetter("value")
    public abstract YTypedString setValue(YRichText richValue);

}

/*
 * Lets Jackson build a YDescription through its constructor from "language", "richText" and
 * "type", and keeps getText out of the output.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

public abstract class YDescriptionMixIn {

    /**
     * The body never runs; only the signature matters, and it must match a YDescription
     * constructor.
     */
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public YDescriptionMixIn(@JsonProperty("language") YLanguage language,
            @JsonProperty("richText") YRichText text, @JsonProperty("type") String type) {
        // do nothing
    }

    @JsonIgnore
    public abstract String getText();

}

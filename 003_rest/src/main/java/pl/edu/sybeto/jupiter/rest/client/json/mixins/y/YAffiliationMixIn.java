/*
 * Leaves getSimpleText out of YAffiliation JSON and reads the "richText" property through setText
 * with a YRichText argument.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

public interface YAffiliationMixIn {
    
    @JsonIgnore
    String getSimpleText();
    
    @JsonSetter(value = "richText")
    YAffiliation setText(YRichText text);
}

/*
 * Hides the sort-key and plain-text getters of YName from output and binds the incoming "richText"
 * property to setText(YRichText).
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

public interface YNameMixIn {
    
    @JsonIgnore
    String getEffectiveSortKey();
    
    @JsonIgnore
    String getSortKey();
    
    @JsonIgnore
    String getText();
    
    @JsonSetter(value = "richText")
    YName setText(YRichText text);
}

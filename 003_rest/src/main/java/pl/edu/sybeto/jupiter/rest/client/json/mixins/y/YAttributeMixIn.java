/*
 * Hides getRichValue from YAttribute output and binds the incoming "value" property to
 * setValue(YRichText).
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

public interface YAttributeMixIn {
    
    @JsonIgnore
    String getRichValue();
    
    @JsonSetter(value = "value")
    YAttribute setValue(YRichText value);

}

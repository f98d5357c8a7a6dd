/*
 * Hides the getValues string getter of YTagList from JSON output.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface YTagListMixIn {
    
    @JsonIgnore
    String getValues();
    
}

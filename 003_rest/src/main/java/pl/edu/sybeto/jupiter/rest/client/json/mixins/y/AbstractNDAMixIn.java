/*
 * Stops Jackson from treating the four single-value name and description getters of AbstractNDA as
 * JSON properties.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface AbstractNDAMixIn {
    
    @JsonIgnore
    String getDefaultName();

    @JsonIgnore
    String getFirstName();

    @JsonIgnore
    String getOneName();

    @JsonIgnore
    String getOneDescription();
}

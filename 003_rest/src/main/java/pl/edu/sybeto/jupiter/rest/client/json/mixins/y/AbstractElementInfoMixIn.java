package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Keeps the getOneLanguage getter of AbstractElementInfo out of JSON output.
 */
public interface AbstractElementInfoMixIn {
    
    @JsonIgnore
    String getOneLanguage();
}

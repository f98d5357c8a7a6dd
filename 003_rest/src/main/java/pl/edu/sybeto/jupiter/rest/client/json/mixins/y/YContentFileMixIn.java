/*
 * Keeps the content-entry type handling and also hides getOneLanguage for files.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface YContentFileMixIn extends YContentEntryMixIn {
    
    @JsonIgnore
    String getOneLanguage();
}

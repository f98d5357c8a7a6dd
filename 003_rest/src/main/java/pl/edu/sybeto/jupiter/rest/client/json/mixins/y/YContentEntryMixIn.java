/*
 * Writes each content entry with a "y-content-type" property, "file" for YContentFile and
 * "directory" for YContentDirectory, and reads that property to choose the subclass. isFile and
 * isDirectory are left out because the type property already says which one it is. Elements pass
 * through YElementConverter first, so their written contents are files only.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;

/**
 * Serialization for content entries of polymorphic types.
 *
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "y-content-type")
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = YContentFile.class, name = "file"),
        @JsonSubTypes.Type(value = YContentDirectory.class, name = "directory")
})
public interface YContentEntryMixIn {
    
    @JsonIgnore
    boolean isFile();
    
    @JsonIgnore
    boolean isDirectory();
}

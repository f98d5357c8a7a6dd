/*
 * Keeps the getParent ancestor accessor of YStructure out of JSON.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonIgnore;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;

public interface YStructureMixIn {
    
    @JsonIgnore
    YAncestor getParent();

}

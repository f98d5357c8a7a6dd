package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import pl.edu.sybeto.model.bwmeta.y.YRichText;

/**
 * Serialization for rich text parts of polymorphic types: leaves (text) and nodes (a tag with
 * parts).
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "y-part-type")
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = YRichText.Leaf.class, name = "leaf"),
        @JsonSubTypes.Type(value = YRichText.Node.class, name = "node")
})
public interface PartMixIn {

}

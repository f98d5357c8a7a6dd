package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Mix-in for AbstractGroupBean: a group is written with what names it first.
 */
@JsonPropertyOrder({ "id", "name", "locked" })
public abstract class AbstractGroupMixin {

}

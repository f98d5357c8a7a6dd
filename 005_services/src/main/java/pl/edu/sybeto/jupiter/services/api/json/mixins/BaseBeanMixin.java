package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Mix-in for BaseBean: a bean read from JSON takes the properties it holds and skips the others
 * (those only written, or a bean's JSON sent where its reference is taken).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseBeanMixin {

}

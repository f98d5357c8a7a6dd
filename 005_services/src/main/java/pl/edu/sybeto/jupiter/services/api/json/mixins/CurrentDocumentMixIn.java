package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;

/**
 * Mix-in for CurrentDocumentBean: JSON without "@type" taken as the current version of a document is read as one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type", defaultImpl = CurrentDocumentBean.class)
public abstract class CurrentDocumentMixIn {

}

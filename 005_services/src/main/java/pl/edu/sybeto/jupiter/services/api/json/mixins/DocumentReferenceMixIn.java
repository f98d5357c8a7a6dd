package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

/**
 * Mix-in for DocumentReferenceBean: JSON without "@type" taken as a document reference is read as one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type", defaultImpl = DocumentReferenceBean.class)
public abstract class DocumentReferenceMixIn {

}

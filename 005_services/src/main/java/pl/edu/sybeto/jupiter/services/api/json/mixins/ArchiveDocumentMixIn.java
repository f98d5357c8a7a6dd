package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentBean;

/**
 * Mix-in for ArchiveDocumentBean: JSON without "@type" taken as a stored version of a document is read as one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type", defaultImpl = ArchiveDocumentBean.class)
public abstract class ArchiveDocumentMixIn {

}

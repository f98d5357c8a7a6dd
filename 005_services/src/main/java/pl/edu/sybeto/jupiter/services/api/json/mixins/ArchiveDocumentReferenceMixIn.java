package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;

/**
 * Mix-in for ArchiveDocumentReferenceBean: JSON without "@type" taken as a reference to a stored version is read as one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type", defaultImpl = ArchiveDocumentReferenceBean.class)
public abstract class ArchiveDocumentReferenceMixIn {

}

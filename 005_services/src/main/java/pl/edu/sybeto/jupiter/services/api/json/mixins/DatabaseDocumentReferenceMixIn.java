package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import pl.edu.sybeto.jupiter.services.api.model.documents.DatabaseDocumentReferenceBean;

/**
 * Mix-in for DatabaseDocumentReferenceBean: JSON without "@type" taken as a database shown as a document is read as one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type", defaultImpl = DatabaseDocumentReferenceBean.class)
public abstract class DatabaseDocumentReferenceMixIn {

}

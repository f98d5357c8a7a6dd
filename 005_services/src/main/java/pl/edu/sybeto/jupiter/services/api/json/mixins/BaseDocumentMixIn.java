package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DatabaseDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

/**
 * Mix-in for BaseDocumentDataBean: every document bean carries its kind in "@type", so one taken
 * as a supertype is read as what it is. The mix-ins of the kinds make each the default for itself.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
@JsonSubTypes({ @JsonSubTypes.Type(value = CurrentDocumentBean.class, name = "current"),
        @JsonSubTypes.Type(value = ArchiveDocumentBean.class, name = "archive"),
        @JsonSubTypes.Type(value = DocumentReferenceBean.class, name = "reference"),
        @JsonSubTypes.Type(value = ArchiveDocumentReferenceBean.class, name = "archiveReference"),
        @JsonSubTypes.Type(value = DatabaseDocumentReferenceBean.class, name = "databaseReference") })
public abstract class BaseDocumentMixIn {

}

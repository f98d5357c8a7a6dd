/*
 * Lookup of the documents of a given type that count as siblings under a document.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import java.util.List;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

public interface SiblingsRetriever {

    List<DocumentReferenceBean> getSiblings(DocumentType documentType, DocumentReferenceBean document);
}

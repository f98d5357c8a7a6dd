package pl.edu.sybeto.jupiter.services.api.cermine;

import java.util.Optional;
import java.util.concurrent.Future;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ResolvedDocumentAttachmentBean;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

/**
 * Metadata read from PDF files and free text.
 */
public interface CermineService {

    /**
     * Creates, under the given parent, an article document with the given id from the metadata of
     * the given PDF, which becomes its attachment.
     */
    Future<CurrentDocumentBean> createDocument(String id, String parentId, ResolvedDocumentAttachmentBean attachment);

    /**
     * The result may be empty, so callers handle text that yields no relation.
     */
    Optional<YRelation> generateBibliography(String bibliographyText);

    /**
     * Unlike the bibliography, this gives the affiliation without Optional.
     */
    YAffiliation generateAffiliation(String affiliationText);

}

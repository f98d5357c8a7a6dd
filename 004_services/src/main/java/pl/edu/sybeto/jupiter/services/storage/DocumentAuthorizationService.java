package pl.edu.sybeto.jupiter.services.storage;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;

/**
 * Service for checking if user have access to the specified document
 * 
 * 
 */
public interface DocumentAuthorizationService {

    /**
     * Checks if user has access to the specified document id
     */
    public boolean hasAccess(String documentId);

    /**
     * Checks if user has access to the specified document
     */
    public boolean hasAccess(CurrentDocumentBean document);
}

package pl.edu.sybeto.jupiter.services.api.storage;

/**
 * The document storage as callers outside the services reach it: each call is checked against
 * the current user's permissions (the checks DocumentStorageService declares) and its access to
 * the documents named.
 */
public interface AuthorizingDocumentStorageService extends DocumentStorageService {

}
